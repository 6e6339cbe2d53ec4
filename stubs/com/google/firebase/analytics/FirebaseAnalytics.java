/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics; the real client
 * sends its events to Google's servers). The app only obtains the instance, one per process.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
