/*
 * Supplies the Application held by AppContextModule. get, provideInstance and proxyContext each
 * pass straight through to the module's context method.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextModule_ContextFactory implements Factory<Application> {
  private final AppContextModule module;

  public AppContextModule_ContextFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideInstance(module);
  }

  public static Application provideInstance(AppContextModule module) {
    return proxyContext(module);
  }

  public static AppContextModule_ContextFactory create(AppContextModule module) {
    return new AppContextModule_ContextFactory(module);
  }

  /**
   * A null context from the module fails here with a NullPointerException instead of reaching an
   * injected field.
   */
  public static Application proxyContext(AppContextModule instance) {
    return Preconditions.checkNotNull(
        instance.context(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
