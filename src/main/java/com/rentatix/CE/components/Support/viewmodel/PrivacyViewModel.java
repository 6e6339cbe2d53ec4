/*
 * Loads page content for a given URL on a background thread and delivers it as LiveData, posting
 * null when the request throws.
 */
package com.rentatix.CE.components.Support.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;

import timber.log.Timber;

public class PrivacyViewModel extends AndroidViewModel {
    private MutableLiveData<String> privacyPageData;

    public PrivacyViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getPrivacyModuleData(String url) {
        // A fresh LiveData per call, so each observer sees only the result of its own request.
        privacyPageData = new MutableLiveData<>();
        getPrivacyJsonData(url);
        return privacyPageData;
    }

    private void getPrivacyJsonData(String url) {
        // Captured into a local so the worker posts to this call's LiveData even if a later call
        // replaces the field first.
        MutableLiveData<String> result = privacyPageData;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent().getAPIService().privacyApiData(url));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }
}
