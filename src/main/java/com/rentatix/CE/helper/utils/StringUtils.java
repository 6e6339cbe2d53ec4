package com.rentatix.CE.helper.utils;

import android.text.InputFilter;

import java.util.Locale;

/**
 * Text helpers for input fields.
 */
public class StringUtils {

    /**
     * @return a filter that turns typed capital letters into small ones, so usernames are entered
     * in lower case.
     */
    public static InputFilter getCapToSmallFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            String typed = source.subSequence(start, end).toString();
            String lowered = typed.toLowerCase(Locale.ROOT);
            // null keeps the typed text as it is.
            return typed.equals(lowered) ? null : lowered;
        };
    }
}
