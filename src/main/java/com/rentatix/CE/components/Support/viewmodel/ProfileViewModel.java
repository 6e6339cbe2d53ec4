/*
 * Fetches and saves profile data through the API service, each request on its own worker thread,
 * with results delivered through LiveData created per call. Callers observe the returned object; a
 * posted null means the request threw.
 */
package com.rentatix.CE.components.Support.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.Support.model.ProfileData;
import com.rentatix.CE.components.Support.model.SaveProfileResponseModel;

import org.json.JSONObject;

import timber.log.Timber;

public class ProfileViewModel extends AndroidViewModel {

    private MutableLiveData<ProfileData> profileLiveData;
    private MutableLiveData<SaveProfileResponseModel> saveProfileLiveData;

    public ProfileViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ProfileData> getProfileDataMutableLiveData() {
        // Recreated on every call, so repeated calls start independent requests and an earlier
        // observer never receives a later result.
        profileLiveData = new MutableLiveData<>();
        getProfileData();
        return profileLiveData;
    }

    private void getProfileData() {
        // Local copy keeps the worker tied to this call's LiveData after the field is reassigned.
        MutableLiveData<ProfileData> result = profileLiveData;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent().getAPIService().getProfileData());
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }

    /**
     * Returns before the save finishes; the value arrives later through postValue as the parsed
     * SaveProfileResponseModel, or null on error.
     */
    public MutableLiveData<SaveProfileResponseModel> saveProfileMutableData(JSONObject profileJson) {
        saveProfileLiveData = new MutableLiveData<>();
        saveProfileData(profileJson);
        return saveProfileLiveData;
    }

    private void saveProfileData(JSONObject profileJson) {
        // Same local capture as getProfileData, so overlapping saves each report to their own
        // LiveData.
        MutableLiveData<SaveProfileResponseModel> result = saveProfileLiveData;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent().getAPIService().saveProfileJsonData(profileJson));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }
}
