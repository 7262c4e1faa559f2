/*
 * Dagger factory that builds a new ServerListPresenterImpl on every get(), pulling the repository,
 * preferences and setting preferences from their providers. The module and providers are stored at
 * construction and are read only when get() runs.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.injection.AppModule_ProvideSettingPreferenceFactory;
import com.valtavo.lib.util.PingUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerListModule_ProvidePresenterFactory implements Factory<ServerListPresenter>
{
    private final ServerListModule module;
    /**
     * The providers are raw, so their types are checked only by the casts in get().
     */
    private final Provider repositoryProvider;
    private final Provider preferencesProvider;
    private final Provider settingPreferencesProvider;
    private final Provider pingUtilsProvider;


    public ServerListModule_ProvidePresenterFactory(ServerListModule module, Provider repo, Provider prefs, AppModule_ProvideSettingPreferenceFactory sp,
                                                    Provider ping)
    {
        this.module = module;
        repositoryProvider = repo;
        preferencesProvider = prefs;
        settingPreferencesProvider = sp;
        pingUtilsProvider = ping;
    }


    @Override
    public ServerListPresenter get()
    {
        // Each provider result is cast to its expected type. A provider bound to another type
        // fails here with ClassCastException, not when the factory is built.
        Repository repository = (Repository)repositoryProvider.get();
        Preferences preferences = (Preferences)preferencesProvider.get();
        SettingPreferences settingPreferences = (SettingPreferences)settingPreferencesProvider.get();
        PingUtils pingUtils = (PingUtils)pingUtilsProvider.get();
        // The constructor takes preferences, then settings, then repository, which is not the
        // order in which they are fetched.
        return new ServerListPresenterImpl(preferences, settingPreferences, repository);
    }
}
