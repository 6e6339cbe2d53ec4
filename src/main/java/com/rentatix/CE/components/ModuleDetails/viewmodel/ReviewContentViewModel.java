/*
 * Fetches review content for the given request string on a background thread and exposes it as
 * LiveData. Each getReviewContentData call builds a new LiveData and starts its own thread, so
 * overlapping calls run concurrently and each posts only to its own holder.
 */
package com.rentatix.CE.components.ModuleDetails.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.ModuleDetails.model.ReviewContentData;

import timber.log.Timber;

public class ReviewContentViewModel extends AndroidViewModel {

    private MutableLiveData<ReviewContentData> reviewContentLiveData;

    public ReviewContentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the mutable holder itself, so the caller could also set values on it; it stays empty
     * until the worker posts.
     */
    public MutableLiveData<ReviewContentData> getReviewContentData(String apiData) {
        reviewContentLiveData = new MutableLiveData<>();
        getReviewContentJson(apiData);
        return reviewContentLiveData;
    }

    private void getReviewContentJson(String apiData) {

        MutableLiveData<ReviewContentData> result = reviewContentLiveData;
        new Thread(() -> {
            ReviewContentData reviewContentData;
            try {
                reviewContentData = AppController.getAppComponent().getAPIService().getReviewContentData(apiData);
                result.postValue(reviewContentData);
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }
}
