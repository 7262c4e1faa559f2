/*
 * The constructor wires all providers once, in dependency order. Singletons are wrapped in
 * DoubleCheck and built lazily on their first get, while SettingPreferences and PingUtils are made
 * anew on each get. Injectors assign fields directly. SplashActivity and BannerActivity receive
 * only the repository. Each NavigationActivity injection builds a subcomponent that sets the
 * activity's presenter, repository and a fresh fragment injector map. build() refuses to run
 * without an App.
 */
package com.valtavo.lib.injection;

import android.content.Context;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.dashboard.DashboardModule;
import com.valtavo.lib.feature.dashboard.DashboardModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationPresenterImpl;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.serverlist.ServerListModule;
import com.valtavo.lib.feature.serverlist.ServerListModule_ProvidePresenterFactory;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.settings.SettingPresenterImpl;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.util.PingUtils;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * AppComponent as Dagger would generate it: application-wide providers, and one injector per
 * activity (App's activityInjector) and per fragment of NavigationActivity (its fragmentInjector,
 * which a fragment reaches through the activity's HasAndroidInjector). No service takes injected
 * members, so serviceInjector binds none.
 */
public final class DaggerAppComponent implements AppComponent {
    private final AppModule appModule = new AppModule();
    private final NetworkModule networkModule = new NetworkModule();
    private final Provider<Context> contextProvider;
    private final Provider<Preferences> preferencesProvider;
    private final AppModule_ProvideSettingPreferenceFactory provideSettingPreferenceProvider;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<VpnDB> databaseProvider;
    private final Provider<Repository> repositoryProvider;
    /**
     * Each get creates a new PingUtils, and no instance is shared.
     */
    private final Provider<PingUtils> pingUtilsProvider = PingUtils::new;

    private DaggerAppComponent(App application) {
        // The App instance itself serves as the Context for every binding.
        this.contextProvider = InstanceFactory.<Context>create(application);
        // DoubleCheck builds the value on the first get and then returns that same object on every
        // later get.
        this.preferencesProvider = DoubleCheck.provider(() -> appModule.providePreferences(contextProvider.get()));
        // This line must follow the contextProvider assignment, because create() captures the
        // field's current value, while the lambdas around it read fields only when they run.
        this.provideSettingPreferenceProvider = AppModule_ProvideSettingPreferenceFactory.create(appModule, contextProvider);
        // The base URL is read from Preferences on the first get. Being a singleton, the service
        // keeps that URL even if the stored one changes later.
        this.apiServiceProvider = DoubleCheck.provider(() -> networkModule.provideApiService(preferencesProvider.get()));
        this.databaseProvider = DoubleCheck.provider(() -> appModule.provideDatabase(contextProvider.get()));
        // The first get builds the API service, the database, Preferences and one fresh
        // SettingPreferences, and the repository then holds them for the life of the component.
        this.repositoryProvider = DoubleCheck.provider(() -> appModule.provideRepository(apiServiceProvider.get(),
                databaseProvider.get(), preferencesProvider.get(), provideSettingPreferenceProvider.get()));
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(App app) {
        // Only class keys are bound; the string-keyed map is empty.
        app.activityInjector = DispatchingAndroidInjector_Factory.newInstance(activityInjectorFactories(), Collections.emptyMap());
        app.serviceInjector = DispatchingAndroidInjector_Factory.newInstance(Collections.emptyMap(), Collections.emptyMap());
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectorFactories() {
        // Three activity classes are mapped; an activity not listed here has no injector.
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(3)
                .put(SplashActivity.class, () -> (AndroidInjector.Factory<SplashActivity>) activity -> instance -> instance.repository = repositoryProvider.get())
                .put(NavigationActivity.class, () -> (AndroidInjector.Factory<NavigationActivity>) NavigationActivitySubcomponentImpl::new)
                .put(BannerActivity.class, () -> (AndroidInjector.Factory<BannerActivity>) activity -> instance -> instance.repository = repositoryProvider.get())
                .build();
    }

    private static final class Builder implements AppComponent.Builder {
        private App application;

        @Override
        public Builder application(App application) {
            this.application = application;
            return this;
        }

        @Override
        public AppComponent build() {
            // This fails fast rather than building a component with a null Context.
            if (application == null) throw new IllegalStateException(App.class.getCanonicalName() + " must be set");
            return new DaggerAppComponent(application);
        }
    }

    /**
     * A new subcomponent is created for each NavigationActivity injection; the activity argument
     * itself is not used.
     */
    private final class NavigationActivitySubcomponentImpl implements AndroidInjector<NavigationActivity> {

        private NavigationActivitySubcomponentImpl(NavigationActivity activity) {
        }

        @Override
        public void inject(NavigationActivity instance) {
            // The presenter and the activity share the singleton repository, but the presenter's
            // SettingPreferences is a fresh object.
            instance.presenter = new NavigationPresenterImpl(repositoryProvider.get(), provideSettingPreferenceProvider.get());
            instance.repository = repositoryProvider.get();
            // Fragments of this activity are injected through this map, which is rebuilt for each
            // activity instance.
            instance.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(fragmentInjectorFactories(), Collections.emptyMap());
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorFactories() {
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(6)
                    .put(DashboardFragment.class, () -> (AndroidInjector.Factory<DashboardFragment>) fragment -> instance -> {
                        // A new DashboardModule is made for each injection, and the factory
                        // receives the providers themselves rather than resolved values.
                        instance.presenter = new DashboardModule_ProvidePresenterFactory(new DashboardModule(),
                                repositoryProvider, pingUtilsProvider, provideSettingPreferenceProvider, preferencesProvider).get();
                        instance.repository = repositoryProvider.get();
                        instance.settings = provideSettingPreferenceProvider.get();
                        instance.preferences = preferencesProvider.get();
                    })
                    .put(ServerListFragment.class, () -> (AndroidInjector.Factory<ServerListFragment>) fragment -> instance -> {
                        // As for the dashboard, the presenter factory gets providers and a new
                        // module for each injection.
                        instance.presenter = new ServerListModule_ProvidePresenterFactory(new ServerListModule(),
                                repositoryProvider, preferencesProvider, provideSettingPreferenceProvider, pingUtilsProvider).get();
                        instance.repository = repositoryProvider.get();
                    })
                    .put(SettingFragment.class, () -> (AndroidInjector.Factory<SettingFragment>) fragment -> instance -> {
                        // The two get calls yield separate SettingPreferences objects for the
                        // presenter and for the fragment.
                        instance.presenter = new SettingPresenterImpl(repositoryProvider.get(), provideSettingPreferenceProvider.get(), preferencesProvider.get());
                        instance.settingPreferences = provideSettingPreferenceProvider.get();
                    })
                    .put(FaqFragment.class, () -> (AndroidInjector.Factory<FaqFragment>) fragment -> instance ->
                            instance.settingPreferences = provideSettingPreferenceProvider.get())
                    .put(FilterFragment.class, () -> (AndroidInjector.Factory<FilterFragment>) fragment -> instance ->
                            instance.settingPreferences = provideSettingPreferenceProvider.get())
                    .put(HistoryListFragment.class, () -> (AndroidInjector.Factory<HistoryListFragment>) fragment -> instance ->
                            instance.repository = repositoryProvider.get())
                    .build();
        }
    }
}
