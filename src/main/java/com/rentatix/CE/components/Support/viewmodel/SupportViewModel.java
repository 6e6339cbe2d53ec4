/*
 * Sends a support question and fetches profile data on worker threads, posting results to
 * LiveData. The question reply always goes to one LiveData kept for the ViewModel's lifetime,
 * while each profile request gets a new one.
 */
package com.rentatix.CE.components.Support.viewmodel;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.BuildConfig;
import com.rentatix.CE.components.Support.model.ProfileData;

import org.json.JSONObject;

import timber.log.Timber;

public class SupportViewModel extends AndroidViewModel {
    /**
     * Shared by every SendQuestion call: a new observer first receives the previous reply, and
     * with overlapping sends the last postValue is what remains.
     */
    private final MutableLiveData<String> saveAPIResponse = new MutableLiveData<>();
    private MutableLiveData<ProfileData> profileDataLiveData;

    public SupportViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ProfileData> getProfileData() {
        profileDataLiveData = new MutableLiveData<>();
        callProfileAPI();
        return profileDataLiveData;
    }

    public LiveData<String> SendQuestion(JSONObject sendingData, boolean isNonAuthenticate) {
        new Thread(() -> {
            try {
                // The user-agent string is built from the app's version name and the device's
                // Android release, and is passed to the API with the question.
                String user_agent = "RentaTix Mobile " + BuildConfig.VERSION_NAME + " on Android " + Build.VERSION.RELEASE;
                saveAPIResponse.postValue(AppController.getAppComponent().getAPIService().saveSupportData(user_agent, sendingData, isNonAuthenticate));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                saveAPIResponse.postValue(null);
            }
        }).start();
        return saveAPIResponse;
    }

    private void callProfileAPI() {
        new Thread(() -> {
            try {
                // Reads the field when the thread runs rather than a captured copy, so the value
                // goes to whichever LiveData the latest getProfileData call stored.
                profileDataLiveData.postValue(AppController.getAppComponent().getAPIService().getProfileData());
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                profileDataLiveData.postValue(null);
            }
        }).start();
    }
}
