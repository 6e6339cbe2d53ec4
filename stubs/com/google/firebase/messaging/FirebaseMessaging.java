/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging; the real
 * client gets its token from Google's servers). The registration token is made locally from the
 * installation id and random bytes and kept in the application's SharedPreferences, so it stays
 * the same for the install until deleteToken() or a deleted installation id.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The stored token, or a new one when none is stored or it belongs to an installation id that
     * was deleted since. A token is "installation id:random part", like the real ones.
     */
    public synchronized Task<String> getToken() {
        String fid = FirebaseInstallations.getInstance().getId().getResult();
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null || !token.startsWith(fid + ":")) {
            byte[] bytes = new byte[105];
            new SecureRandom().nextBytes(bytes);
            token = fid + ":APA91b" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return Tasks.forResult(token);
    }

    /**
     * Forgets the token; the next getToken() makes a new one.
     */
    public synchronized Task<Void> deleteToken() {
        prefs().edit().remove(KEY_TOKEN).commit();
        return Tasks.forResult(null);
    }

    /**
     * With auto-init on, the real client makes a token without being asked; so does this one.
     */
    public void setAutoInitEnabled(boolean enabled) {
        if (enabled) {
            getToken();
        }
    }

    private static SharedPreferences prefs() {
        return FirebaseInstallations.application().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
