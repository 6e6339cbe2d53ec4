/*
 * Supplies the HttpLoggingInterceptor from NetworkModule with no dependencies beyond the module.
 * Each get() builds a new interceptor, and its output still depends on the networkLogsEnabled
 * preference, which is read per message.
 */
package com.rentatix.CE.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_HttploggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_HttploggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideInstance(module);
  }

  public static HttpLoggingInterceptor provideInstance(NetworkModule module) {
    return proxyHttploggingInterceptor(module);
  }

  public static NetworkModule_HttploggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_HttploggingInterceptorFactory(module);
  }

  /**
   * The module is asked directly; a null interceptor throws NullPointerException with the message
   * shown.
   */
  public static HttpLoggingInterceptor proxyHttploggingInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.httploggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
