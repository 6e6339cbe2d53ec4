/*
 * Holds the Application given at construction and offers it for injection under
 * @AppContextQualifier. This is the Application that the network and storage modules depend on.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;

import com.rentatix.CE.dagger.scope.AppContextQualifier;
import com.rentatix.CE.dagger.scope.ApplicationScope;

import dagger.Provides;

/**
 * Provide the Application level Application context.
 */
@dagger.Module
public class AppContextModule {

    private final Application application;

    public AppContextModule(Application application) {
        this.application = application;
    }

    @AppContextQualifier
    @Provides
    @ApplicationScope
    public Application context() {
        return application;
    }
}
