/*
 * Runs sign-out and push-token registration off the main thread through the API service, database
 * and preferences reached from AppController's component. logout unregisters the token, clears
 * stored users and tests, drops saved cookies, turns off FCM and reports the outcome on the main
 * thread. fcmRegistration only sends a registration request and logs any error.
 */
package com.rentatix.CE.components.Support.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.rentatix.CE.AppController;
import com.rentatix.CE.helper.BooleanCallback;
import com.rentatix.CE.helper.utils.Utility;
import com.rentatix.CE.service.retrofit.fcm.FCMHandler;

import org.json.JSONObject;

import timber.log.Timber;

public class LogoutViewModal extends AndroidViewModel {
    public LogoutViewModal(@NonNull Application application) {
        super(application);
    }


    /**
     * The steps run in order on one worker thread; if any throws, the remaining ones are skipped,
     * so a failed unregister request leaves local users, tests and cookies in place, and the
     * callback receives false.
     */
    public void logout(String fcmToken, BooleanCallback callback) {
        new Thread(() -> {

            try {
                JSONObject unregisterData = new JSONObject();
                unregisterData.put("registrationId", fcmToken);
                unregisterData.put("unregister", true);
                AppController.getAppComponent().getAPIService().getNotificationRegistration(unregisterData);
                AppController.getAppComponent().getCarrierEdgeDatabase().userDao().deleteUsers();
                AppController.getAppComponent().getCarrierEdgeDatabase().takeTestDao().deleteTest();
                SharedPreferences.Editor editor = AppController.getAppComponent().getSharedPreferences().edit();
                // Putting a null set removes the cookies_data key; apply writes it to disk
                // asynchronously.
                editor.putStringSet("cookies_data", null).apply();
                FCMHandler.disableFCM();
                Utility.setFcmToken(null);
                postCallback(callback, true);

            } catch (Exception e) {
                Timber.e(e);
                postCallback(callback, false);
            }
        }).start();
    }

    /**
     * Posting to the main looper lets the callback update views; the callback must be non-null or
     * the posted runnable throws on the main thread.
     */
    private void postCallback(BooleanCallback callback, boolean result) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    public void fcmRegistration(String fcmToken) {
        try {
            // The JSON is built on the caller's thread and only the request moves to a worker;
            // failures in either place are logged, never returned to the caller.
            JSONObject fcmData = new JSONObject();
            fcmData.put("registrationId", fcmToken);
            fcmData.put("registrationType", "FCM");
            fcmData.put("platform", "Android");
            fcmData.put("details", Build.MANUFACTURER);
            new Thread(() -> {
                try {
                    AppController.getAppComponent().getAPIService().getNotificationRegistration(fcmData);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }).start();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
