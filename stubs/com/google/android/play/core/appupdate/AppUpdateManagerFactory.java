/*
 * Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core in-app
 * updates; the real client asks the Play Store app and Google's servers).
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
