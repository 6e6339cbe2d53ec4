/*
 * Supplies SharedPreferences by resolving the qualified Application and calling
 * DataPersistentModule.provideSharedPreference, which opens the private preference file named in
 * that module. get() repeats the lookup each time. Android's getSharedPreferences returns the same
 * object for the same name within a process, so repeated calls do not reload the file.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataPersistentModule_ProvideSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final DataPersistentModule module;

  private final Provider<Application> applicationProvider;

  public DataPersistentModule_ProvideSharedPreferenceFactory(
      DataPersistentModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, applicationProvider);
  }

  /**
   * The Application is pulled from its provider on each call, before the module method runs.
   */
  public static SharedPreferences provideInstance(
      DataPersistentModule module, Provider<Application> applicationProvider) {
    return proxyProvideSharedPreference(module, applicationProvider.get());
  }

  public static DataPersistentModule_ProvideSharedPreferenceFactory create(
      DataPersistentModule module, Provider<Application> applicationProvider) {
    return new DataPersistentModule_ProvideSharedPreferenceFactory(module, applicationProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the message shown.
   */
  public static SharedPreferences proxyProvideSharedPreference(
      DataPersistentModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreference(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
