/*
 * Initializes the process when Android creates it and keeps app-wide state in static fields that
 * other classes read and write. onCreate runs once per process in a fixed order: process lifecycle
 * registration, then instance, the app-open ad manager and the interstitial dismiss callback. Next
 * come the saved theme, a per-process WebView data directory, dependency injection, Core, the
 * RxJava error handler, notification channels and Crashlytics, and last a background ad-loading
 * task. onStop and onStart measure time spent in the background. The nested callbacks hold loaded
 * interstitial and rewarded ads and schedule retries when loading fails.
 */
package com.valtavo.lib;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.github.shadowsocks.Core;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.injection.AppComponent;
import com.valtavo.lib.injection.DaggerAppComponent;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import io.reactivex.plugins.RxJavaPlugins;

import kotlin.Triple;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends MultiDexApplication implements HasActivityInjector, HasServiceInjector, LifecycleObserver, DefaultLifecycleObserver {
    public DispatchingAndroidInjector activityInjector;
    /**
     * onStart compares the time spent in the background with this value and relaunches once the
     * gap reaches this many milliseconds.
     */
    public long backgroundTimeoutMillis;
    /**
     * Wall-clock time of the last process stop. A value of 0 means no stop has happened since the
     * app last came to the foreground, and onStart then skips the timeout check.
     */
    public long backgroundTimestamp;
    public AppOpenManager appOpenManager;
    /**
     * AppOpenManager sets this when it shows an app-open ad.
     */
    public static long lastAdShownTime;

    /**
     * The loaded interstitial, or null while none is held. loadInterstitialAd only starts a
     * request while this is null, and the load and dismiss callbacks set or clear it.
     */
    public static InterstitialAd interstitialAd = null;
    public static FullScreenContentCallback fullScreenCallback;
    public static RewardedAd rewardedAd = null;
    public static NativeAd nativeAd;
    public static App instance = null;
    public static String buildNumber = "22";
    public DispatchingAndroidInjector serviceInjector;
    public static String pendingTag = null;
    public static boolean adLoading = false;
    public static byte[] emptyBytes = new byte[0];
    public static Triple pendingTriple = new Triple(null, null, null);
    public static boolean premiumEnabled = false;
    public static String appVersionName = "1.0";
    public static boolean adsDisabled = false;
    public static boolean adRetryPending = false;
    /**
     * Set after a rewarded load failure, which stretches the next reload delay from 1 s to 15 s; a
     * successful load clears it.
     */
    public static boolean rewardRetryDelayed = false;
    /**
     * Raised once per rewarded load failure and checked by scheduleAdReload. This class only
     * raises it.
     */
    public static int rewardRetryCount = 0;
    public static int interstitialRetryCount = 0;

    public static NavigationActivity navigationActivity = null;
    public static Server selectedServer = null;
    public static Long sessionTimeout = null;
    public static boolean serverSelectionPending = false;
    public static String lastError = "";
    public static boolean serverListLoaded = false;
    public static boolean connectionActive = false;
    public static boolean autoConnect = false;
    public static boolean showSplash = true;
    public static boolean showOnboarding = true;
    public static boolean adsEnabled = true;
    public static boolean analyticsEnabled = true;
    public static boolean darkMode = false;
    public static boolean notificationsEnabled = false;
    public static boolean rateDialogShown = false;
    public static boolean updateAvailable = false;
    public static boolean proxyEnabled = false;
    public static boolean tvMode = false;
    public static String apiKey = "thdsnaskdj";
    public static String currentServerId = "0";
    public static String errorMessage = null;
    public static String proId = null;
    public static boolean configLoading = false;
    public static boolean connected = false;
    public static boolean googleAdsEnabled = false;
    public static boolean proChecked = false;
    public static boolean proSelected = false;
    public static boolean reconnectPending = false;
    public static boolean serverChanged = false;
    public static boolean serverSelected = false;
    public static boolean stopRequested = false;

    @Override
    public final AndroidInjector activityInjector() {
        return this.activityInjector;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {
    }

    public static void scheduleAdReload(final Context context) {
        // Trace: failures raise the count to 1, 2, 3 and 4, and each of them schedules a retry;
        // the fifth makes it 5, so nothing is posted. The Handler is bound to the main looper, so
        // the task runs on the main thread whichever thread calls this.
        if (rewardRetryCount < 5) {
            new Handler(Looper.getMainLooper()).postDelayed(new AdLoaderTask(context, 1), rewardRetryDelayed ? 15000L : 1000L);
        }
    }

    /**
     * Skips loading when an interstitial is already held, so repeated calls do not stack requests;
     * a load failure is retried from InterstitialLoadCallback.
     */
    public static void loadInterstitialAd(final ContextWrapper context) {
        if (interstitialAd == null) {
            try {
                // The string resource is passed as the ad unit id. InterstitialLoadCallback keeps
                // the context so that a failed load can schedule its retry with it.
                InterstitialAd.load(context, context.getResources().getString(2132017428), new AdRequest.Builder().build(), new InterstitialLoadCallback(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTelevision() {
        // Reads through the static instance, so it may only be called after onCreate has set it;
        // before that it throws NullPointerException. Either the television feature or leanback
        // support counts as a TV.
        return instance.getPackageManager().hasSystemFeature("android.hardware.type.television") || instance.getPackageManager().hasSystemFeature("android.software.leanback");
    }

    public void initialize() {
    }

    /**
     * Attached to every loaded interstitial: a dismissed one is used up, so it is dropped and the
     * next is loaded, as RewardAdCallback does for the rewarded ad.
     */
    class InterstitialCallback extends FullScreenContentCallback {
        @Override
        public void onAdDismissedFullScreenContent() {
            interstitialAd = null;
            // App.this serves as the context, so the next load does not depend on any activity
            // being alive.
            loadInterstitialAd(App.this);
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Core.updateNotificationChannels();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observing the process lifecycle owner makes onStart and onStop below fire when the app
        // as a whole enters or leaves the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        FirebaseAnalytics.getInstance(this);
        MultiDex.install(this);
        // Set before anything that may call isTelevision or otherwise read App.instance.
        instance = this;
        this.appOpenManager = new AppOpenManager(this);
        // This callback must exist before any interstitial finishes loading, because both load
        // callbacks attach it to the ad. Ad loading only starts at the end of onCreate.
        fullScreenCallback = new InterstitialCallback();
        initialize();
        // The theme chosen in Settings, mapped as ThemeRadioListener does (1 light, 2 dark, else auto).
        int theme = getSharedPreferences("preference_setting", MODE_PRIVATE).getInt("key_theme", 0);
        AppCompatDelegate.setDefaultNightMode(theme == 1 ? AppCompatDelegate.MODE_NIGHT_NO : theme == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        try {
            String curProcess = null;
            // From API 28, processes cannot share a WebView data directory, so any process whose
            // name differs from the package name gets its own suffix. The suffix must be set
            // before that process creates a WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                    if (process.pid == android.os.Process.myPid()) {
                        curProcess = process.processName;
                    }
                }
                if (!getPackageName().equals(curProcess)) {
                    WebView.setDataDirectorySuffix(curProcess);
                }
            }
        } catch (Exception e) {
        }

        AppComponent.Builder builder = DaggerAppComponent.builder();
        builder.application(this);
        // The injector getters return their fields unchanged, so a caller asking before this call
        // gets whatever the fields held at that moment.
        builder.build().inject(this);

        Core.init(this);
        // Without a global handler, RxJava 2 passes errors it cannot deliver to a subscriber to
        // the thread's uncaught-exception handler, which ends the process.
        RxJavaPlugins.setErrorHandler(new CallbackHandler(2));
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // only updates its name and description, so doing this on every launch keeps the user's
        // channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel statusChannel = Api26Impl.createStatusChannel(getString(2132017258));
            statusChannel.setDescription(getString(2132017256));
            Api26Impl.disableVibration(statusChannel);
            Api26Impl.hideBadge(statusChannel);
            notificationManager.createNotificationChannel(statusChannel);
            NotificationChannel serviceChannel = Api26Impl.createServiceChannel(getString(2132017259));
            serviceChannel.setDescription(getString(2132017257));
            Api26Impl.disableLights(serviceChannel);
            Api26Impl.muteSound(serviceChannel);
            notificationManager.createNotificationChannel(serviceChannel);
        }

        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
        // Crashlytics is looked up in the Firebase component registry, so a build without it fails
        // here with this message.
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        // turn Crashlytics data collection on and persist the choice
        crashlytics.setCrashlyticsCollectionEnabled(true);

        // AsyncTask.execute runs the task on the shared serial background executor. It comes last
        // so that instance and fullScreenCallback are already set when the task runs.
        AsyncTask.execute(new AdLoaderTask(this, 2));
    }

    @Override
    public final AndroidInjector serviceInjector() {
        return this.serviceInjector;
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        // Example: with a 30 000 ms timeout, a stop at 10 000 and a start at 45 000 give a gap of
        // 35 000, so SplashActivity starts in a fresh task and the process exits. A start at 20
        // 000 only clears the timestamp.
        if (this.backgroundTimestamp > 0 && System.currentTimeMillis() - this.backgroundTimestamp >= this.backgroundTimeoutMillis) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Runtime.getRuntime().exit(0);
        }
        // Clearing the timestamp means a later start with no stop in between never relaunches.
        this.backgroundTimestamp = 0L;
    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {
        this.backgroundTimestamp = System.currentTimeMillis();
    }

    /**
     * Load callback for interstitials started by loadInterstitialAd. On failure it schedules a retry
     * through AdLoaderTask after 5 s.
     */
    static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final Context context;

        public InterstitialLoadCallback(ContextWrapper context) {
            this.context = context;
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            App.interstitialAd = null;
            try {
                // new Handler() binds to the calling thread's looper and throws when that thread
                // has none. In that case the catch drops the retry, but the ad field above has
                // already been cleared.
                new Handler().postDelayed(new AdLoaderTask(context, 0), 5000L);
            } catch (Exception e) {
            }
            Log.w("TAG", "onAdFailedToLoad22: " + loadAdError.getMessage());
        }

        @Override
        public final void onAdLoaded(InterstitialAd interstitialAd) {
            App.interstitialAd = interstitialAd;
            // Attaching the shared callback makes a dismissal clear this field and load the next
            // interstitial.
            App.interstitialAd.setFullScreenContentCallback(App.fullScreenCallback);
        }
    }

    /**
     * Load callback of the retry that InterstitialLoadCallback schedules (AdLoaderTask type 0). It
     * retries no further: a failure just clears the held ad.
     */
    static class InterstitialRetryLoadCallback extends InterstitialAdLoadCallback {
        public InterstitialRetryLoadCallback() {
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            App.interstitialAd = null;
        }

        @Override
        public final void onAdLoaded(InterstitialAd interstitialAd) {
            App.interstitialAd = interstitialAd;
            App.interstitialAd.setFullScreenContentCallback(App.fullScreenCallback);
        }
    }

    /**
     * Load callback for rewarded ads; each failure goes through the capped retry in
     * scheduleAdReload.
     */
    static class RewardedLoadCallback extends RewardedAdLoadCallback {
        public final Context context;

        public RewardedLoadCallback(Context context) {
            this.context = context;
        }

        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            App.rewardedAd = null;
            App.rewardRetryDelayed = true;
            App.rewardRetryCount++;
            App.scheduleAdReload(context);
        }

        @Override
        public final void onAdLoaded(RewardedAd rewardedAd) {
            App.rewardedAd = rewardedAd;
            // Only the delay flag is reset here; the failure count keeps its value.
            App.rewardRetryDelayed = false;
        }
    }
}
