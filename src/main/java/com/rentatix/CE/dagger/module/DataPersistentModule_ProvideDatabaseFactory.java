/*
 * Supplies the Room database by resolving the Application and passing it to
 * DataPersistentModule.provideDatabase. Every get() reaches the module method again, which builds
 * a new database object over the same file. Keeping one instance per scope is up to whatever holds
 * this factory.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;

import com.rentatix.CE.helper.database.CarrierEdgeDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataPersistentModule_ProvideDatabaseFactory implements Factory<CarrierEdgeDatabase> {
  private final DataPersistentModule module;

  private final Provider<Application> applicationProvider;

  public DataPersistentModule_ProvideDatabaseFactory(
      DataPersistentModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CarrierEdgeDatabase get() {
    return provideInstance(module, applicationProvider);
  }

  public static CarrierEdgeDatabase provideInstance(
      DataPersistentModule module, Provider<Application> applicationProvider) {
    return proxyProvideDatabase(module, applicationProvider.get());
  }

  public static DataPersistentModule_ProvideDatabaseFactory create(
      DataPersistentModule module, Provider<Application> applicationProvider) {
    return new DataPersistentModule_ProvideDatabaseFactory(module, applicationProvider);
  }

  /**
   * Wraps the module call so that a null database becomes a NullPointerException with the message
   * shown, rather than an injected null.
   */
  public static CarrierEdgeDatabase proxyProvideDatabase(
      DataPersistentModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
