/*
 * Supplies the application-wide objects, each built from the Context that DaggerAppComponent binds
 * to the App instance. Preferences, the Room database and the repository are singletons made once
 * per component. SettingPreferences is unscoped, so each injection point gets its own object.
 */
package com.valtavo.lib.injection;

import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Application-wide bindings: the preference stores, the servers database and the repository.
 */
@Module
public class AppModule {

    @Provides
    public SettingPreferences provideSettingPreference(Context context) {
        return new SettingPreferences(context, new Gson());
    }

    @Provides
    @Singleton
    public Preferences providePreferences(Context context) {
        return new Preferences(context);
    }

    @Provides
    @Singleton
    public VpnDB provideDatabase(Context context) {
        // allowMainThreadQueries lets DAO calls run on the UI thread instead of Room throwing.
        return Room.databaseBuilder(context, VpnDB.class, "vpn.db").allowMainThreadQueries().build();
    }

    @Provides
    @Singleton
    public Repository provideRepository(ApiService apiService, VpnDB database, Preferences preferences,
                                        SettingPreferences settingPreferences) {
        // Because this binding is a singleton, the repository keeps the single SettingPreferences
        // it received when it was first built.
        return new RepositoryImpl(apiService, database, preferences, settingPreferences);
    }
}
