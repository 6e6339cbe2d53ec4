/*
 * Loads module details for a course ID on a background thread and delivers them through LiveData.
 * getModuleDetails returns a new LiveData on each call, so observers of an older one never see
 * later results. The worker thread calls the API service and posts its result, or null if any
 * exception is thrown.
 */
package com.rentatix.CE.components.ModuleDetails.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.ModuleDetails.model.Moduledetails;

import timber.log.Timber;

public class ModuleDetailViewModel extends AndroidViewModel {

    private MutableLiveData<Moduledetails> moduledetailsMutableLiveData;

    public ModuleDetailViewModel(@NonNull Application application) {
        super(application);

    }

    public LiveData<Moduledetails> getModuleDetails(int courseid) {
        moduledetailsMutableLiveData = new MutableLiveData<>();
        getModuleDetailsData(courseid);
        return moduledetailsMutableLiveData;
    }

    private void getModuleDetailsData(int courseid) {
        MutableLiveData<Moduledetails> result = moduledetailsMutableLiveData;
        new Thread(() -> {
            Moduledetails moduledetails;
            try {
                moduledetails = AppController.getAppComponent().getAPIService().getModuleDetailData(courseid);
                result.postValue(moduledetails);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                // Null is the only failure signal observers get; the exception itself is only
                // logged here.
                result.postValue(null);
            }
        }).start();
    }

}
