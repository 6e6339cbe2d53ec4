/*
 * Supplies the OkHttp Cache by resolving a File from its provider and passing it to
 * NetworkModule.cache, which sizes it at 10,000,000 bytes. Each get() builds a new Cache over that
 * directory.
 */
package com.rentatix.CE.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_CacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<File> cacheFileProvider;

  public NetworkModule_CacheFactory(NetworkModule module, Provider<File> cacheFileProvider) {
    this.module = module;
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public Cache get() {
    return provideInstance(module, cacheFileProvider);
  }

  public static Cache provideInstance(NetworkModule module, Provider<File> cacheFileProvider) {
    return proxyCache(module, cacheFileProvider.get());
  }

  public static NetworkModule_CacheFactory create(NetworkModule module, Provider<File> cacheFileProvider) {
    return new NetworkModule_CacheFactory(module, cacheFileProvider);
  }

  /**
   * A null Cache from the module throws NullPointerException with the message shown instead of
   * being injected.
   */
  public static Cache proxyCache(NetworkModule instance, File cacheFile) {
    return Preconditions.checkNotNull(
        instance.cache(cacheFile), "Cannot return null from a non-@Nullable @Provides method");
  }
}
