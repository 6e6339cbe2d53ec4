/*
 * Dagger component that exposes the app-wide SharedPreferences, APIService and
 * CarrierEdgeDatabase. It is built from the persistence, API and support-injection modules under
 * ApplicationScope, so each getter hands out a single shared instance.
 */
package com.rentatix.CE.dagger.component;

import android.content.SharedPreferences;

import com.rentatix.CE.dagger.module.APIServiceModule;
import com.rentatix.CE.dagger.module.DataPersistentModule;
import com.rentatix.CE.dagger.scope.ApplicationScope;
import com.rentatix.CE.helper.database.CarrierEdgeDatabase;
import com.rentatix.CE.service.retrofit.APIService;

import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

@ApplicationScope
@Component(modules = {AndroidSupportInjectionModule.class, DataPersistentModule.class, APIServiceModule.class})
public interface AppComponent {

    SharedPreferences getSharedPreferences();

    APIService getAPIService();

    CarrierEdgeDatabase getCarrierEdgeDatabase();

}
