/*
 * Stand-in for com.google.android.gms.security.ProviderInstaller (Play services). The real one
 * loads the security provider shipped in the Google Play services app, which is not on this
 * device; the platform's own TLS provider is used as it is, so there is nothing to install.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.util.Log;

import java.security.Security;

public class ProviderInstaller {

    private static final String TAG = "ProviderInstaller";

    public static void installIfNeeded(Context context) {
        Log.d(TAG, "installIfNeeded: keeping the platform security provider " + Security.getProviders()[0].getName());
    }
}
