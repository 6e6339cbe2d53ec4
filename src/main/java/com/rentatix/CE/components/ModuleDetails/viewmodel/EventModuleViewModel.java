/*
 * Fetches event module data off the main thread and hands it to observers through LiveData. Each
 * call to getEventModuleData makes a fresh LiveData and starts a background thread that calls the
 * API service. The thread then posts either the returned data or null if the call throws.
 */
package com.rentatix.CE.components.ModuleDetails.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.ModuleDetails.model.EventModuleData;

import timber.log.Timber;

public class EventModuleViewModel extends AndroidViewModel {

    private MutableLiveData<EventModuleData> eventModuleDataMutableLiveData;

    public EventModuleViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<EventModuleData> getEventModuleData(String eventData) {
        eventModuleDataMutableLiveData = new MutableLiveData<>();
        getEventModuleDataJson(eventData);
        return eventModuleDataMutableLiveData;
    }

    private void getEventModuleDataJson(String eventData) {
        // The thread keeps this local reference, so a later call that replaces the field does not
        // redirect this request's result into the newer LiveData.
        MutableLiveData<EventModuleData> result = eventModuleDataMutableLiveData;
        new Thread(() -> {
            EventModuleData eventModuleData;
            try {
                eventModuleData = AppController.getAppComponent().getAPIService().getEventModuleData(eventData);
                result.postValue(eventModuleData);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }
}
