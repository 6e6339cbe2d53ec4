/*
 * Supplies a SharedPreferences.Editor by resolving SharedPreferences from its provider and calling
 * DataPersistentModule.provideEditor on it. The editor therefore targets whichever preference file
 * that provider yields. Each get() asks edit() for a new editor.
 */
package com.rentatix.CE.dagger.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataPersistentModule_ProvideEditorFactory implements Factory<SharedPreferences.Editor> {
  private final DataPersistentModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DataPersistentModule_ProvideEditorFactory(
      DataPersistentModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPreferences.Editor get() {
    return provideInstance(module, sharedPreferencesProvider);
  }

  /**
   * Resolves the preferences before the module call, so provideEditor only ever sees the value and
   * never the provider.
   */
  public static SharedPreferences.Editor provideInstance(
      DataPersistentModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return proxyProvideEditor(module, sharedPreferencesProvider.get());
  }

  public static DataPersistentModule_ProvideEditorFactory create(
      DataPersistentModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DataPersistentModule_ProvideEditorFactory(module, sharedPreferencesProvider);
  }

  /**
   * A null editor from the module throws NullPointerException with the message shown.
   */
  public static SharedPreferences.Editor proxyProvideEditor(
      DataPersistentModule instance, SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(
        instance.provideEditor(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
