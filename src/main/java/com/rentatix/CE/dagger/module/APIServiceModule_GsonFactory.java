/*
 * Supplies Gson by calling APIServiceModule.gson() each time get() runs, with no other
 * dependencies.
 */
package com.rentatix.CE.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIServiceModule_GsonFactory implements Factory<Gson> {
  private final APIServiceModule module;

  public APIServiceModule_GsonFactory(APIServiceModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  public static Gson provideInstance(APIServiceModule module) {
    return proxyGson(module);
  }

  public static APIServiceModule_GsonFactory create(APIServiceModule module) {
    return new APIServiceModule_GsonFactory(module);
  }

  /**
   * A null return becomes a NullPointerException with the message shown, so injection never
   * receives null Gson.
   */
  public static Gson proxyGson(APIServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
