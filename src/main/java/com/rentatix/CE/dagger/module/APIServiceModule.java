/*
 * Wires the API stack: a default Gson and the OkHttpClient from NetworkModule feed one Retrofit.
 * Retrofit creates the API interface, and APIService wraps that API with the application and the
 * same Gson.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;

import com.rentatix.CE.dagger.scope.AppContextQualifier;
import com.rentatix.CE.dagger.scope.ApplicationScope;
import com.rentatix.CE.helper.UrlConstants;
import com.rentatix.CE.service.retrofit.API;
import com.rentatix.CE.service.retrofit.APIService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @see NetworkModule
 */
@dagger.Module(includes = {NetworkModule.class})
public class APIServiceModule {
    @Provides
    @ApplicationScope
    Gson gson() {
        return new GsonBuilder().create();
    }

    @Provides
    @ApplicationScope
    public Retrofit retrofit(OkHttpClient okHttpClient, Gson gson) {

        // Retrofit tries converters in the order they were added, so String and primitive bodies
        // go to the scalars converter before Gson. The base URL ends in a slash so that relative
        // endpoint paths resolve beneath /ce/.
        return new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .baseUrl(UrlConstants.getApiServiceUrl() + "/ce/")
                .build();

    }

    @Provides
    @ApplicationScope
    API provideApiWebservice(Retrofit restAdapter) {
        return restAdapter.create(API.class);
    }

    @Provides
    @ApplicationScope
    APIService apiService(@AppContextQualifier Application context, API api, Gson gson) {
        return new APIService(context, api, gson);
    }

}
