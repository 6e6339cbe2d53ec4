/*
 * Implements AppComponent by wiring module factories into a provider graph. The application
 * context feeds preferences, the cache file and the database. The logging interceptors and cache
 * feed the OkHttp client, which with Gson feeds Retrofit, then the API interface, then APIService.
 * Each provider is wrapped in DoubleCheck, so its object is built on the first get() and reused
 * afterwards. The Builder collects modules, creates two of them by default and refuses to build
 * without the context and network modules.
 */
package com.rentatix.CE.dagger.component;

import android.app.Application;
import android.content.SharedPreferences;

import com.rentatix.CE.dagger.module.APIServiceModule;
import com.rentatix.CE.dagger.module.APIServiceModule_ApiServiceFactory;
import com.rentatix.CE.dagger.module.APIServiceModule_GsonFactory;
import com.rentatix.CE.dagger.module.APIServiceModule_ProvideApiWebserviceFactory;
import com.rentatix.CE.dagger.module.APIServiceModule_RetrofitFactory;
import com.rentatix.CE.dagger.module.AppContextModule;
import com.rentatix.CE.dagger.module.AppContextModule_ContextFactory;
import com.rentatix.CE.dagger.module.DataPersistentModule;
import com.rentatix.CE.dagger.module.DataPersistentModule_ProvideDatabaseFactory;
import com.rentatix.CE.dagger.module.DataPersistentModule_ProvideSharedPreferenceFactory;
import com.rentatix.CE.dagger.module.NetworkModule;
import com.rentatix.CE.dagger.module.NetworkModule_CacheFactory;
import com.rentatix.CE.dagger.module.NetworkModule_CacheFileFactory;
import com.rentatix.CE.dagger.module.NetworkModule_HttploggingInterceptorFactory;
import com.rentatix.CE.dagger.module.NetworkModule_LoggingInterceptorFactory;
import com.rentatix.CE.dagger.module.NetworkModule_OkHttpClientFactory;
import com.rentatix.CE.helper.database.CarrierEdgeDatabase;
import com.rentatix.CE.service.retrofit.API;
import com.rentatix.CE.service.retrofit.APIService;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Supplies the Application from AppContextModule; it is the shared root for preferences, the
   * cache file, the database and APIService.
   */
  private Provider<Application> contextProvider;

  private Provider<SharedPreferences> provideSharedPreferenceProvider;

  private Provider<APIService> apiServiceProvider;

  private Provider<Interceptor> loggingInterceptorProvider;

  private Provider<File> cacheFileProvider;

  private Provider<Cache> cacheProvider;

  private Provider<HttpLoggingInterceptor> httploggingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<API> provideApiWebserviceProvider;

  private Provider<CarrierEdgeDatabase> provideDatabaseProvider;

  /**
   * Reachable only through Builder.build, which has already ensured every module field is
   * non-null.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each provider is passed to the factories of later ones, so
   * assigning, say, cacheProvider before cacheFileProvider would hand its factory a null provider.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck memoizes the factory so it runs at most once, even when get() is called from
    // several threads.
    this.contextProvider =
        DoubleCheck.provider(AppContextModule_ContextFactory.create(builder.appContextModule));
    this.provideSharedPreferenceProvider =
        DoubleCheck.provider(
            DataPersistentModule_ProvideSharedPreferenceFactory.create(
                builder.dataPersistentModule, contextProvider));
    this.loggingInterceptorProvider =
        DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(builder.networkModule));
    this.cacheFileProvider =
        DoubleCheck.provider(
            NetworkModule_CacheFileFactory.create(builder.networkModule, contextProvider));
    this.cacheProvider =
        DoubleCheck.provider(NetworkModule_CacheFactory.create(builder.networkModule, cacheFileProvider));
    this.httploggingInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_HttploggingInterceptorFactory.create(builder.networkModule));
    // The client combines both interceptors with the disk cache built from cacheFileProvider.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_OkHttpClientFactory.create(
                builder.networkModule,
                loggingInterceptorProvider,
                cacheProvider,
                httploggingInterceptorProvider));
    // This single Gson instance goes both to Retrofit and to APIService.
    this.gsonProvider =
        DoubleCheck.provider(APIServiceModule_GsonFactory.create(builder.aPIServiceModule));
    this.retrofitProvider =
        DoubleCheck.provider(
            APIServiceModule_RetrofitFactory.create(
                builder.aPIServiceModule, okHttpClientProvider, gsonProvider));
    this.provideApiWebserviceProvider =
        DoubleCheck.provider(
            APIServiceModule_ProvideApiWebserviceFactory.create(
                builder.aPIServiceModule, retrofitProvider));
    // Depends on context, the API interface and Gson, so the first getAPIService call builds the
    // whole network chain behind it.
    this.apiServiceProvider =
        DoubleCheck.provider(
            APIServiceModule_ApiServiceFactory.create(
                builder.aPIServiceModule,
                contextProvider,
                provideApiWebserviceProvider,
                gsonProvider));
    this.provideDatabaseProvider =
        DoubleCheck.provider(
            DataPersistentModule_ProvideDatabaseFactory.create(builder.dataPersistentModule, contextProvider));
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    // The first call creates the preferences object and later calls return the same one.
    return provideSharedPreferenceProvider.get();
  }

  @Override
  public APIService getAPIService() {
    return apiServiceProvider.get();
  }

  @Override
  public CarrierEdgeDatabase getCarrierEdgeDatabase() {
    return provideDatabaseProvider.get();
  }

  public static final class Builder {
    private DataPersistentModule dataPersistentModule;

    private AppContextModule appContextModule;

    private APIServiceModule aPIServiceModule;

    private NetworkModule networkModule;

    private Builder() { }

    /**
     * The persistence and API modules are created if absent. The context and network modules have
     * no default, and a missing one throws IllegalStateException naming its class.
     */
    public AppComponent build() {
      if (dataPersistentModule == null) {
        this.dataPersistentModule = new DataPersistentModule();
      }
      if (appContextModule == null) {
        throw new IllegalStateException(AppContextModule.class.getCanonicalName() + " must be set");
      }
      if (aPIServiceModule == null) {
        this.aPIServiceModule = new APIServiceModule();
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder dataPersistentModule(DataPersistentModule dataPersistentModule) {
      // checkNotNull rejects null immediately, so a module, once set, cannot be cleared back to
      // its default.
      this.dataPersistentModule = Preconditions.checkNotNull(dataPersistentModule);
      return this;
    }

    public Builder appContextModule(AppContextModule appContextModule) {
      this.appContextModule = Preconditions.checkNotNull(appContextModule);
      return this;
    }

    public Builder aPIServiceModule(APIServiceModule aPIServiceModule) {
      this.aPIServiceModule = Preconditions.checkNotNull(aPIServiceModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
