/*
 * Gives Dagger a factory that builds a new DashboardPresenterImpl from providers for the
 * repository, ping utilities, setting preferences and preferences.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.injection.AppModule_ProvideSettingPreferenceFactory;
import com.valtavo.lib.util.PingUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardModule_ProvidePresenterFactory implements Factory<DashboardPresenter> {
    public final DashboardModule module;
    public final Provider repositoryProvider;
    public final Provider pingUtilsProvider;
    public final Provider settingPreferencesProvider;
    public final Provider preferencesProvider;

    public DashboardModule_ProvidePresenterFactory(DashboardModule module, Provider repositoryProvider,
                                                   Provider pingUtilsProvider, AppModule_ProvideSettingPreferenceFactory settingPreferencesProvider, Provider preferencesProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.pingUtilsProvider = pingUtilsProvider;
        this.settingPreferencesProvider = settingPreferencesProvider;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Each call reads every provider and returns a new presenter; nothing is cached here.
     */
    @Override
    public final DashboardPresenter get() {
        Repository repository = (Repository) this.repositoryProvider.get();
        PingUtils pingUtils = (PingUtils) this.pingUtilsProvider.get();
        SettingPreferences settingPreferences = (SettingPreferences) this.settingPreferencesProvider.get();
        Preferences preferences = (Preferences) this.preferencesProvider.get();
        // getClass() throws a NullPointerException when module is null, so a missing module fails
        // at this point.
        this.module.getClass();
        // The arguments are passed in the order preferences, settings, repository, which differs
        // from the order they are fetched in.
        return new DashboardPresenterImpl(preferences, settingPreferences, repository);
    }
}
