package com.valtavo.lib.feature.serverlist;

import dagger.Module;

/**
 * Dagger module of the server list screen; ServerListModule_ProvidePresenterFactory builds its
 * presenter.
 */
@Module
public class ServerListModule {
}
