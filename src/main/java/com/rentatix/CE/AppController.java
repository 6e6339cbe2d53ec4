/*
 * Holds a process-wide Dagger AppComponent in a static field. onCreate first builds it with empty
 * credentials, addAuthCredential rebuilds it with a username and password, and getAppComponent
 * rebuilds it with empty credentials whenever releaseAppComponent has cleared it. The class also
 * registers itself for activity lifecycle callbacks and registers a ComponentCallbacks2. Together
 * these keep the static isInBackground flag: it is set when the UI is hidden and cleared on the
 * next activity resume.
 */
package com.rentatix.CE;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.rentatix.CE.dagger.component.AppComponent;
import com.rentatix.CE.dagger.component.DaggerAppComponent;
import com.rentatix.CE.dagger.module.AppContextModule;
import com.rentatix.CE.dagger.module.NetworkModule;
import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks {
    private static AppComponent appComponent;
    private Activity mCurrentActivity = null;


    /**
     * Set in onCreate and read by addAuthCredential and getAppComponent, so those static builders
     * depend on onCreate having run first.
     */
    private static Application context;

    public static boolean isInBackground = false;
    public static boolean isAppOpen = false;

    @Override
    public void onCreate() {
        super.onCreate();

        //for timber
        Timber.plant(new Timber.DebugTree());
        context = this;

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        appComponent = DaggerAppComponent
                .builder()
                .appContextModule(new AppContextModule(this))
                .networkModule(new NetworkModule("", "", context))
                .build();

        registerActivityLifecycleCallbacks(this);

        //new call back
        registerComponentCallbacks(new ComponentCallback());

    }


    /**
     * Replaces the whole component with one that carries the given credentials. Callers that still
     * hold the previous component keep using that one.
     */
    public static void addAuthCredential(String username, String password) {
        appComponent = DaggerAppComponent
                .builder()
                .appContextModule(new AppContextModule(context))
                .networkModule(new NetworkModule(username, password, context))
                .build();
    }

    /**
     * The lazy rebuild always uses empty credentials. After releaseAppComponent, any credentials
     * added earlier are gone until addAuthCredential is called again.
     */
    public static AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent
                    .builder()
                    .appContextModule(new AppContextModule(context))
                    .networkModule(new NetworkModule("", "", context))
                    .build();
        }
        return appComponent;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any activity coming to the foreground ends the background state that onTrimMemory
        // recorded.
        if (isInBackground) {
            isInBackground = false;
        }
    }


    /**
     * Only the setter changes this field; none of the lifecycle callbacks here update it.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static void releaseAppComponent() {
        appComponent = null;
    }

    private static class ComponentCallback implements ComponentCallbacks2 {
        //Specific for minimalistic memory management
        @Override
        public void onTrimMemory(int level) {
            // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is no longer visible. Every
            // other trim level leaves the flag unchanged.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                try {
                    isInBackground = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }

    }
}
