/*
 * Stand-in for com.google.firebase.installations.FirebaseInstallations (Firebase Installations; the
 * real client registers the installation with Google's servers). The installation id is made
 * locally, 22 characters of URL-safe Base64 like the real one, and kept in the application's
 * SharedPreferences, so it stays the same until delete().
 */
package com.google.firebase.installations;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstallations {

    private static final String PREFS_NAME = "com.google.firebase.installations";
    private static final String KEY_FID = "fid";
    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /**
     * The installation id, made on first use.
     */
    public synchronized Task<String> getId() {
        SharedPreferences prefs = prefs();
        String fid = prefs.getString(KEY_FID, null);
        if (fid == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            fid = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(KEY_FID, fid).commit();
        }
        return Tasks.forResult(fid);
    }

    /**
     * Forgets the installation id; the next getId() makes a new one.
     */
    public synchronized Task<Void> delete() {
        prefs().edit().remove(KEY_FID).commit();
        return Tasks.forResult(null);
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The real client gets the application from FirebaseApp, which a manifest provider sets up at
     * start; here it is the process's current application. The messaging stand-in uses it too.
     */
    public static Application application() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return application;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep Firebase state in", e);
        }
        throw new IllegalStateException("No application to keep Firebase state in");
    }
}
