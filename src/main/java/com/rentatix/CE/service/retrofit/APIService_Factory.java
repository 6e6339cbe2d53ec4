/*
 * Supplies APIService instances to Dagger: each get() pulls an Application, API and Gson from its
 * three providers and constructs a new service. create builds the factory from providers,
 * provideInstance does the construction that get() delegates to, and newAPIService constructs
 * directly from ready instances.
 */
package com.rentatix.CE.service.retrofit;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class APIService_Factory implements Factory<APIService> {
    private final Provider<Application> applicationProvider;
    private final Provider<API> apiProvider;
    private final Provider<Gson> gsonProvider;
    public APIService_Factory(Provider<Application> applicationProvider, Provider<API> apiProvider, Provider<Gson> gsonProvider) {
        this.applicationProvider = applicationProvider;
        this.apiProvider = apiProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * Nothing is cached here, so each call returns a new APIService.
     */
    @Override
    public APIService get() {
        return provideInstance(applicationProvider, apiProvider, gsonProvider);
    }

    public static APIService provideInstance(Provider<Application> applicationProvider, Provider<API> apiProvider, Provider<Gson> gsonProvider) {
        return new APIService(applicationProvider.get(), apiProvider.get(), gsonProvider.get());
    }

    public static APIService_Factory create(Provider<Application> applicationProvider, Provider<API> apiProvider, Provider<Gson> gsonProvider) {
        return new APIService_Factory(applicationProvider, apiProvider, gsonProvider);
    }

    public static APIService newAPIService(Application application, API api, Gson gson) {
        return new APIService(application, api, gson);
    }
}
