/*
 * Supplies the cache directory File by resolving the Application and calling
 * NetworkModule.cacheFile, which names a fixed folder under the app's cache directory. The File is
 * only a path; building it does not create the folder on disk.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class NetworkModule_CacheFileFactory implements Factory<File> {
  private final NetworkModule module;

  private final Provider<Application> contextProvider;

  public NetworkModule_CacheFileFactory(NetworkModule module, Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return provideInstance(module, contextProvider);
  }

  public static File provideInstance(NetworkModule module, Provider<Application> contextProvider) {
    return proxyCacheFile(module, contextProvider.get());
  }

  public static NetworkModule_CacheFileFactory create(
      NetworkModule module, Provider<Application> contextProvider) {
    return new NetworkModule_CacheFileFactory(module, contextProvider);
  }

  /**
   * Null from the module becomes a NullPointerException with the message shown.
   */
  public static File proxyCacheFile(NetworkModule instance, Application context) {
    return Preconditions.checkNotNull(
        instance.cacheFile(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
