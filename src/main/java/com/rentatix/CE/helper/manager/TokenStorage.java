/*
 * Keeps the access token, the refresh token and their absolute expiry in one private
 * SharedPreferences file, read back through static getters that return null or 0 when nothing is
 * stored. saveTokens turns a lifetime in seconds into epoch milliseconds, and isAccessTokenExpired
 * compares the clock against that stored instant.
 */
package com.rentatix.CE.helper.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStorage {

    private static final String PREFS_NAME = "auth_prefs";
    private static final String KEY_ACCESS = "access_token";
    private static final String KEY_REFRESH = "refresh_token";
    private static final String KEY_EXPIRY = "expiry_time"; // epoch-millis

    /** Stores the tokens together with their computed expiry time. */
    public static void saveTokens(Context ctx,
                                  String accessToken,
                                  String refreshToken,
                                  long   expiresInSec) {

        // A lifetime of 300 seconds saved at time T stores T + 300000 ms.
        long expiryMs = System.currentTimeMillis() + expiresInSec * 1000L;

        SharedPreferences prefs =
                ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // All three values go into one edit, so a new access token is never stored without its
        // matching expiry.
        prefs.edit()
                .putString(KEY_ACCESS, accessToken)
                .putString(KEY_REFRESH, refreshToken)
                .putLong(KEY_EXPIRY, expiryMs)
                .commit();           // <- synchronous write
    }

    /* ---------- helpers ---------- */

    public static String getAccessToken(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_ACCESS, null);
    }

    public static String getRefreshToken(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_REFRESH, null);
    }

    public static long getExpiryTime(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_EXPIRY, 0L);
    }

    public static boolean isAccessTokenExpired(Context ctx) {
        long expiry = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_EXPIRY, 0);
        // Treats the token as expired 30 seconds early: an expiry of T + 300000 reads as expired
        // from T + 270000. With nothing saved the expiry is 0, so this returns true.
        return System.currentTimeMillis() >= expiry - 30_000; // 30-s leeway
    }
}
