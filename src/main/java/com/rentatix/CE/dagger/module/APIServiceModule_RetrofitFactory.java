/*
 * Supplies Dagger with the app's Retrofit. Each get asks both providers for a fresh value and
 * passes the OkHttpClient and Gson to the module's retrofit method, so the module decides what is
 * built. Any reuse of the result is left to whoever holds this factory.
 */
package com.rentatix.CE.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class APIServiceModule_RetrofitFactory implements Factory<Retrofit> {
  private final APIServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public APIServiceModule_RetrofitFactory(
      APIServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, okHttpClientProvider, gsonProvider);
  }

  /**
   * Both providers are resolved before the module is called, so a provider that throws does so
   * before retrofit runs.
   */
  public static Retrofit provideInstance(
      APIServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return proxyRetrofit(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static APIServiceModule_RetrofitFactory create(
      APIServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new APIServiceModule_RetrofitFactory(module, okHttpClientProvider, gsonProvider);
  }

  /**
   * A null from the module stops here with a NullPointerException carrying the message below,
   * because the provides method is not marked nullable.
   */
  public static Retrofit proxyRetrofit(APIServiceModule instance, OkHttpClient okHttpClient, Gson gson) {
    return Preconditions.checkNotNull(
        instance.retrofit(okHttpClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
