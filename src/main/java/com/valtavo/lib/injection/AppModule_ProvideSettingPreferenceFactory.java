/*
 * A Factory for the unscoped SettingPreferences binding. Each get() fetches the Context from the
 * provider at that moment and calls AppModule.provideSettingPreference, so every call returns a
 * new object. create() is the static entry point that DaggerAppComponent uses.
 */
package com.valtavo.lib.injection;

import android.content.Context;

import com.valtavo.lib.SettingPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideSettingPreferenceFactory implements Factory<SettingPreferences> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public AppModule_ProvideSettingPreferenceFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SettingPreferences get() {
        // Nothing is cached here, so two get() calls return two distinct SettingPreferences
        // objects.
        return module.provideSettingPreference(contextProvider.get());
    }

    public static AppModule_ProvideSettingPreferenceFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideSettingPreferenceFactory(module, contextProvider);
    }
}
