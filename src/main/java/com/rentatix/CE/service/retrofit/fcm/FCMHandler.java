/*
 * Turns Firebase Cloud Messaging on by enabling auto-init, and off by deleting the installation
 * and token on a background thread.
 */
package com.rentatix.CE.service.retrofit.fcm;

import android.util.Log;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

public class FCMHandler {

    private static final String TAG = "FCMHandler";

    public static void enableFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    public static void disableFCM() {
        // Both deletes return tasks that are not awaited, so the log line marks only that they
        // were started.
        new Thread(() -> {
            FirebaseInstallations.getInstance().delete();
            FirebaseMessaging.getInstance().deleteToken();
            Log.e(TAG, "disableFCM: FCM token is deleted.");
        }).start();

    }
}
