/*
 * Stand-in for com.google.android.play.core.install.model.UpdateAvailability (Play Core in-app
 * updates; the real client asks the Play Store app and Google's servers).
 */
package com.google.android.play.core.install.model;

public @interface UpdateAvailability {
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
}
