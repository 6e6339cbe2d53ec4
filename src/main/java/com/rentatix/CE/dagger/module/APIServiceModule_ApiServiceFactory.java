/*
 * Supplies APIService instances by pulling an Application, an API and a Gson from their providers
 * and handing them to APIServiceModule.apiService. get() and provideInstance resolve all three
 * providers on every call, so each get() builds a new APIService. proxyApiService rejects a null
 * result with a NullPointerException carrying the message shown.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;

import com.rentatix.CE.service.retrofit.API;
import com.rentatix.CE.service.retrofit.APIService;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class APIServiceModule_ApiServiceFactory implements Factory<APIService> {
  private final APIServiceModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<API> apiProvider;

  private final Provider<Gson> gsonProvider;

  public APIServiceModule_ApiServiceFactory(
      APIServiceModule module,
      Provider<Application> applicationProvider,
      Provider<API> apiProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public APIService get() {
    return provideInstance(module, applicationProvider, apiProvider, gsonProvider);
  }

  /**
   * Static, so a caller that holds the providers can build a value without a factory instance. The
   * providers are resolved left to right: the application, then the API, then Gson.
   */
  public static APIService provideInstance(
      APIServiceModule module,
      Provider<Application> applicationProvider,
      Provider<API> apiProvider,
      Provider<Gson> gsonProvider) {
    return proxyApiService(module, applicationProvider.get(), apiProvider.get(), gsonProvider.get());
  }

  public static APIServiceModule_ApiServiceFactory create(
      APIServiceModule module,
      Provider<Application> applicationProvider,
      Provider<API> apiProvider,
      Provider<Gson> gsonProvider) {
    return new APIServiceModule_ApiServiceFactory(module, applicationProvider, apiProvider, gsonProvider);
  }

  /**
   * Calls the module method directly with values that are already resolved. A null return throws
   * NullPointerException instead of reaching an injection site.
   */
  public static APIService proxyApiService(
      APIServiceModule instance, Application context, API api, Gson gson) {
    return Preconditions.checkNotNull(
        instance.apiService(context, api, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
