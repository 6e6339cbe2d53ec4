/*
 * Provides storage objects built from the qualified Application: a private SharedPreferences file,
 * an Editor built from it, and the Room database with its 1-to-2 migration.
 */
package com.rentatix.CE.dagger.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.rentatix.CE.dagger.scope.AppContextQualifier;
import com.rentatix.CE.dagger.scope.ApplicationScope;
import com.rentatix.CE.helper.database.CarrierEdgeDatabase;

import dagger.Provides;

/**
 * Provide all the data persistent in database or shared preferences storage related objects
 *
 * @see AppContextModule
 */
@dagger.Module(includes = {AppContextModule.class})
public class DataPersistentModule {

    private static final String SHARED_PREF_NAME = "carrier_edge_preference";

    @Provides
    @ApplicationScope
    SharedPreferences provideSharedPreference(@AppContextQualifier Application application) {
        return application.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    // Changes staged on this Editor reach the preference file only after apply() or commit().
    @Provides
    @ApplicationScope
    SharedPreferences.Editor provideEditor(SharedPreferences sharedPreferences) {
        return sharedPreferences.edit();
    }

    @Provides
    @ApplicationScope
    CarrierEdgeDatabase provideDatabase(@AppContextQualifier Application application) {
        // Room opens the file lazily on first access. An upgrade from a schema version with no
        // registered migration path makes Room throw instead of opening.
        return Room.databaseBuilder(application, CarrierEdgeDatabase.class, "carrier_edge_database.db")
                .addMigrations(CarrierEdgeDatabase.MIGRATION_1_2).build();
    }
}
