/*
 * Requests module start details from the API service on a background thread and reports them
 * through LiveData. getStartModuleDetails must create the holder before calling startModuleData,
 * because the worker captures the field at that moment and posts only to that captured holder.
 */
package com.rentatix.CE.components.ModuleDetails.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.ModuleDetails.model.ModuleStartDetails;

import timber.log.Timber;

public class StartModuleDetailViewModel extends AndroidViewModel {

    private MutableLiveData<ModuleStartDetails> moduleStartDetailsMutableLiveData;

    public StartModuleDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ModuleStartDetails> getStartModuleDetails(String apiData) {
        moduleStartDetailsMutableLiveData = new MutableLiveData<>();
        startModuleData(apiData);
        return moduleStartDetailsMutableLiveData;
    }

    private void startModuleData(String apiData) {
        MutableLiveData<ModuleStartDetails> result = moduleStartDetailsMutableLiveData;
        new Thread(() -> {
            ModuleStartDetails moduleStartDetails;
            try {
                moduleStartDetails = AppController.getAppComponent().getAPIService().getStartModuleData(apiData);
                // postValue hands the value over to the main thread, so observers receive it there
                // even though the request ran on this worker thread.
                result.postValue(moduleStartDetails);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                // Observers get null for any exception thrown by the service call.
                result.postValue(null);
            }
        }).start();
    }
}
