/*
 * Supplies an OkHttpClient to Dagger by delegating to NetworkModule.okHttpClient. Each get() call
 * pulls a fresh value from the three providers (a plain Interceptor, a Cache and an
 * HttpLoggingInterceptor) and passes them, with the held module, to the module method. No result
 * is cached here, so single-instance behaviour depends on scoping applied elsewhere. create builds
 * the factory, provideInstance resolves the providers, and proxyOkHttpClient makes the call and
 * throws NullPointerException with the @Provides message if the module returns null.
 */
package com.rentatix.CE.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Interceptor> loggingInterceptorProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public NetworkModule_OkHttpClientFactory(
      NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.cacheProvider = cacheProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(
        module,
        loggingInterceptorProvider,
        cacheProvider,
        httpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideInstance(
      NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return proxyOkHttpClient(
        module,
        loggingInterceptorProvider.get(),
        cacheProvider.get(),
        httpLoggingInterceptorProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(
      NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new NetworkModule_OkHttpClientFactory(
        module,
        loggingInterceptorProvider,
        cacheProvider,
        httpLoggingInterceptorProvider);
  }

  /**
   * Can be called directly with already-resolved dependencies, skipping the providers entirely.
   */
  public static OkHttpClient proxyOkHttpClient(NetworkModule instance,
      Interceptor loggingInterceptor, Cache cache, HttpLoggingInterceptor httpLoggingInterceptor) {
    return Preconditions.checkNotNull(instance.okHttpClient(loggingInterceptor, cache, httpLoggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
