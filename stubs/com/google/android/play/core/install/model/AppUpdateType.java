/*
 * Stand-in for com.google.android.play.core.install.model.AppUpdateType (Play Core in-app
 * updates; the real client asks the Play Store app and Google's servers).
 */
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int IMMEDIATE = 1;
}
