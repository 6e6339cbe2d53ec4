/*
 * Supplies the header and status-handling Interceptor from NetworkModule.loggingInterceptor, a new
 * anonymous instance on each get(), with no dependencies beyond the module itself.
 */
package com.rentatix.CE.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetworkModule_LoggingInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  public NetworkModule_LoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module);
  }

  public static Interceptor provideInstance(NetworkModule module) {
    return proxyLoggingInterceptor(module);
  }

  public static NetworkModule_LoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_LoggingInterceptorFactory(module);
  }

  /**
   * The interceptor returned here adds the sso and language headers and reacts to unauthorized and
   * service-unavailable responses. A null result throws NullPointerException.
   */
  public static Interceptor proxyLoggingInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.loggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
