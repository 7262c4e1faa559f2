package com.valtavo.lib.feature.dashboard;

import dagger.Module;

/**
 * Dagger module of the dashboard screen; DashboardModule_ProvidePresenterFactory builds its
 * presenter.
 */
@Module
public class DashboardModule {
}
