/*
 * Supplies the API interface by resolving a Retrofit from its provider and passing it to
 * APIServiceModule.provideApiWebservice, which asks Retrofit to implement API. The Retrofit is
 * fetched again on each get(), so whatever the provider returns decides which client and base URL
 * the API uses.
 */
package com.rentatix.CE.dagger.module;

import com.rentatix.CE.service.retrofit.API;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class APIServiceModule_ProvideApiWebserviceFactory implements Factory<API> {
  private final APIServiceModule module;

  private final Provider<Retrofit> restAdapterProvider;

  public APIServiceModule_ProvideApiWebserviceFactory(
      APIServiceModule module, Provider<Retrofit> restAdapterProvider) {
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public API get() {
    return provideInstance(module, restAdapterProvider);
  }

  public static API provideInstance(
      APIServiceModule module, Provider<Retrofit> restAdapterProvider) {
    return proxyProvideApiWebservice(module, restAdapterProvider.get());
  }

  public static APIServiceModule_ProvideApiWebserviceFactory create(
      APIServiceModule module, Provider<Retrofit> restAdapterProvider) {
    return new APIServiceModule_ProvideApiWebserviceFactory(module, restAdapterProvider);
  }

  /**
   * Null from the module throws NullPointerException here. Retrofit.create itself fails with
   * IllegalArgumentException if API is not an interface.
   */
  public static API proxyProvideApiWebservice(APIServiceModule instance, Retrofit restAdapter) {
    return Preconditions.checkNotNull(
        instance.provideApiWebservice(restAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
