/*
 * Robolectric tests that let the real App start and then check what it set up: App.instance, the
 * RxJava error handler, Crashlytics collection, both notification channels and a working activity
 * injector. The second test restores the thread's uncaught-exception handler in a finally block,
 * so a failing assertion cannot leave its recording handler in place for later tests.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtavo.lib.feature.banner.BannerActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the process starts through App.onCreate with its real injection, Firebase and channels. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void onCreateRunsToTheEnd() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof CallbackHandler);
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(Api26Impl.CHANNEL_STATUS));
        assertNotNull(manager.getNotificationChannel(Api26Impl.CHANNEL_SERVICE));

        BannerActivity banner = new BannerActivity();
        // Injecting a new BannerActivity by hand shows that the injector graph can supply the
        // repository without launching the activity.
        app.activityInjector().inject(banner);
        assertNotNull(banner.repository);
    }

    @Test
    public void undeliverableIoErrorsAreDroppedAndBugsReachTheUncaughtHandler() {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler saved = Thread.currentThread().getUncaughtExceptionHandler();
        // The recording handler collects whatever RxJavaPlugins passes on to the current thread.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // An IOException passed to RxJavaPlugins.onError must not reach the uncaught handler,
            // while a NullPointerException must arrive there exactly once.
            RxJavaPlugins.onError(new IOException());
            assertTrue(uncaught.isEmpty());
            NullPointerException bug = new NullPointerException();
            RxJavaPlugins.onError(bug);
            assertEquals(Arrays.asList(bug), uncaught);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(saved);
        }
    }
}
