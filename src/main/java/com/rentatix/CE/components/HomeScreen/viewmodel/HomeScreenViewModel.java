/*
 * Fetches home screen data and decides, off the main thread, whether a module action needs
 * identity confirmation. Each network call runs on a new background thread and reports back
 * through LiveData or through a BooleanCallback posted to the main looper. Construction starts a
 * profile fetch that stores the user id and full name in shared preferences.
 * shouldShowIdentityConfirmation later reads that id to choose which profile request to make.
 * isLoading is true while either background task runs.
 */
package com.rentatix.CE.components.HomeScreen.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.rentatix.CE.AppController;
import com.rentatix.CE.components.HomeScreen.model.HomeScreenData;
import com.rentatix.CE.components.HomeScreen.model.Module;
import com.rentatix.CE.components.Support.model.ProfileData;
import com.rentatix.CE.enums.CourseType;
import com.rentatix.CE.enums.ModuleTypeEnum;
import com.rentatix.CE.enums.UserRole;
import com.rentatix.CE.helper.BooleanCallback;
import com.rentatix.CE.helper.utils.Utility;

import timber.log.Timber;

public class HomeScreenViewModel extends AndroidViewModel {

    /**
     * Replaced by every getHomeData call, so each caller observes its own LiveData and sees only
     * the fetch that its own call started.
     */
    private MutableLiveData<HomeScreenData> homeScreenData;
    /**
     * Shared by storeUserId and shouldShowIdentityConfirmation; each task sets it to false when it
     * ends, even if the other is still running.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public HomeScreenViewModel(@NonNull Application application) {
        super(application);
        // This runs on every construction. Until the request finishes, the stored userId can still
        // be missing (0), and shouldShowIdentityConfirmation then asks for the own profile.
        storeUserId();
    }

    public LiveData<HomeScreenData> getHomeData() {
        homeScreenData = new MutableLiveData<>();
        callHomeData();
        return homeScreenData;
    }

    private void callHomeData() {
        // Captured locally so that a later getHomeData, which swaps the field, cannot redirect
        // this thread's result; null is posted when the request throws.
        MutableLiveData<HomeScreenData> result = homeScreenData;
        new Thread(() -> {
            try {
                result.postValue(AppController.getAppComponent().getAPIService().getHomeScreenData());
            } catch (Exception ex) {
                ex.printStackTrace();
                Timber.e(ex, ex.getLocalizedMessage());
                result.postValue(null);
            }
        }).start();
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public void shouldShowIdentityConfirmation(Module module, BooleanCallback callback) {
        // Read on the caller's thread before any background work, so the module needs at least one
        // main action with a non-null link type; only the first action is checked.
        String linkType = module.getMainActions().get(0).getLinkType();
        if(!linkType.equals("takeTest") && !linkType.equals("retakeTest")
                && !linkType.equals("moduleStart")) {
            callback.onResult(false);
            return;
        }
        isLoading.postValue(true);
        new Thread(() -> {
            try {
                String userId = String.valueOf(AppController.getAppComponent().getSharedPreferences()
                        .getLong("userId", 0));
                // A stored id of 0 means storeUserId has not saved one yet, so the own-profile
                // request is used instead of the id-specific one.
                UserRole role = ("0".equals(userId) ? AppController.getAppComponent().getAPIService().getProfileData()
                        : AppController.getAppComponent().getAPIService().getProfileData(userId)).getUserRole();
                // Decision order: a non-driver gets false, a driver starting a module gets true, a
                // survey gets false, and otherwise the module detail decides. Example: a driver
                // with "retakeTest" on a non-survey course whose detail type is BASELINE gets
                // false; any other type gets true.
                if (role != UserRole.DRIVER) {
                    postCallback(callback, false);
                } else if (linkType.equals("moduleStart")) {
                    postCallback(callback, true);
                } else if (module.getCourseType() == CourseType.SURVEY) {
                    postCallback(callback, false);
                } else {
                    // courseId comes from the first action's query parameters; a missing or
                    // non-numeric value makes parseInt throw, which the catch below turns into
                    // false.
                    String courseId = Utility.getQueryParam(module
                            .getMainActions().get(0).getParams(), "courseId");
                    ModuleTypeEnum moduleType = AppController
                            .getAppComponent()
                            .getAPIService()
                            .getModuleDetailData(Integer.parseInt(courseId))
                            .getModuleType();
                    if (moduleType == ModuleTypeEnum.BASELINE) {
                        postCallback(callback, false);
                    } else {
                        postCallback(callback, true);
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
                postCallback(callback, false);
            } finally {
                // Runs after the callback has been posted, so isLoading clears on success and on
                // failure alike.
                isLoading.postValue(false);
            }
        }).start();
    }

    private void postCallback(BooleanCallback callback, boolean result) {
        // Delivers on the main thread so callers can touch views, even though postCallback itself
        // is called from a background thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    private void storeUserId() {
        isLoading.postValue(true);
        new Thread(() -> {
            try {
                ProfileData profileData = AppController
                        .getAppComponent()
                        .getAPIService()
                        .getProfileData();
                // apply() writes asynchronously; if the profile request fails, any values stored
                // earlier stay in place and the error is only logged.
                AppController
                        .getAppComponent()
                        .getSharedPreferences()
                        .edit()
                        .putLong("userId", profileData.getUserId())
                        .putString("full_name", profileData.getFullName())
                        .apply();
            } catch (Exception e) {
                Timber.e(e);
            } finally {
                isLoading.postValue(false);
            }
        }).start();
    }


}
