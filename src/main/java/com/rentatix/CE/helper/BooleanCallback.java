package com.rentatix.CE.helper;

/**
 * Receives the yes/no result of a background check.
 */
public interface BooleanCallback {

    void onResult(boolean result);
}
