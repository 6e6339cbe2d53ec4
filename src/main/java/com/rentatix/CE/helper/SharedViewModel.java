package com.rentatix.CE.helper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the test activity and its fragments: the retake screen tells the activity that the
 * user chose to retake.
 */
public class SharedViewModel extends ViewModel {

    private final MutableLiveData<Boolean> retakeStatus = new MutableLiveData<>();

    public LiveData<Boolean> getRetakeStatus() {
        return retakeStatus;
    }

    public void setRetakeStatus(boolean retake) {
        retakeStatus.setValue(retake);
    }
}
