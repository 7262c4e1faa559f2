package com.valtavo.lib.injection;

import com.valtavo.lib.App;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

import javax.inject.Singleton;

/**
 * The application's object graph; DaggerAppComponent implements it (written out by hand, as no
 * annotation processor runs in this build).
 */
@Singleton
@Component(modules = {AndroidInjectionModule.class, AppModule.class, NetworkModule.class})
public interface AppComponent {

    // Fills App's activity and service injectors; call it once App has been bound through the
    // builder.
    void inject(App app);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(App application);

        AppComponent build();
    }
}
