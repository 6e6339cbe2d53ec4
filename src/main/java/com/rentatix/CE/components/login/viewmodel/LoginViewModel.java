/*
 * Requests carrier details for the given JSON parameters on a background thread and publishes the
 * resulting user and integer pair through LiveData. Each getUsers call replaces the stored
 * LiveData, and getUser returns the most recent one, which is null until getUsers has run.
 */
package com.rentatix.CE.components.login.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.helper.database.entity.User;

import org.json.JSONObject;

import timber.log.Timber;

public class LoginViewModel extends AndroidViewModel {

    /**
     * Null until getUsers runs, then replaced by a new instance on every getUsers call.
     */
    private MutableLiveData<Pair<User, Integer>> user;

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Pair<User, Integer>> getUsers(JSONObject params) {
        user = new MutableLiveData<>();
        loadUsers(params);
        return user;
    }

    public LiveData<Pair<User, Integer>> getUser() {
        return user;
    }

    private void loadUsers(JSONObject params) {
        // Captured locally so the post reaches the LiveData returned to this caller, even if a
        // later getUsers call replaces the field.
        MutableLiveData<Pair<User, Integer>> result = user;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent().getAPIService().getCarriersDetails(params));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e, e.getLocalizedMessage());
                // Failure posts a pair of null and 0 rather than null, so observers get a Pair
                // either way but must check its first element.
                result.postValue(new Pair<>(null, 0));
            }
        }).start();
    }
}
