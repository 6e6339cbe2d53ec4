/*
 * Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core in-app updates;
 * the real client asks the Play Store app and Google's servers). There is no store here, so the
 * installed build is the newest one: the answer is always "no update available".
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }

    /**
     * Returns false without starting a flow, as the real manager does when the update type is not
     * allowed; with no store to install from, no flow can start.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        return false;
    }
}
