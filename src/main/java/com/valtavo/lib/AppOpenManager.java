/*
 * Shows an app-open ad when the app returns to the foreground onto a NavigationActivity that asks
 * for one. The constructor, which App.onCreate calls, registers for activity callbacks to track
 * the current activity and for process start events. showAdIfAvailable shows the held ad, or
 * starts a load when no ad is held or one is already on screen. The load callback stores the ad,
 * and the show callback clears it on dismissal and loads the next one.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final App app;
    /**
     * The loaded ad, or null. loadAd does nothing while it is set, and the show callback clears it
     * once the ad is dismissed.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Static, so every manager shares it; it is true from the moment an ad appears until it is
     * dismissed.
     */
    public static boolean isShowingAd = false;

    /**
     * The most recently started or resumed activity. The destruction of any activity sets it to
     * null, and after that onStart shows nothing until another activity starts.
     */
    public Activity currentActivity;


    public AppOpenManager(App app) {
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public final void onStop(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public final void onStart(LifecycleOwner lifecycleOwner) {
        if (this.currentActivity != null && (this.currentActivity instanceof NavigationActivity)) {
            if(((NavigationActivity) this.currentActivity).shouldShowStartAd()){
                showAdIfAvailable();
            }
        }
    }

    public final void loadAd() {
        if (appOpenAd != null) {
            return;
        }
        loadCallback = new AdLoadCallback(this);
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                app, app.getString(2132017220), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    public final void showAdIfAvailable() {
        // Trace: the first return to the foreground finds appOpenAd null and only starts a load,
        // so a later return shows the ad. While an ad is on screen, the else branch calls loadAd,
        // which returns at once because appOpenAd is still set.
        if (!isShowingAd && appOpenAd != null) {
            App.lastAdShownTime = System.currentTimeMillis();
            AdShowCallback fullScreenContentCallback = new AdShowCallback(this);

            // The callback is attached before show so that the shown and dismissed events reach
            // it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            loadAd();
        }
    }

    public interface DismissListener{
    }

    static class AdShowCallback extends FullScreenContentCallback {
        public final AppOpenManager manager;

        public AdShowCallback(AppOpenManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onAdDismissedFullScreenContent() {
            // A shown ad is used up. Clearing it first lets loadAd request a new one instead of
            // returning early.
            manager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            manager.loadAd();
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(AdError adError) {
        }

        @Override
        public final void onAdShowedFullScreenContent() {
            AppOpenManager.isShowingAd = true;
        }
    }

    static class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        public final AppOpenManager manager;

        public AdLoadCallback(AppOpenManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onAdLoaded(AppOpenAd appOpenAd) {
            manager.appOpenAd = appOpenAd;
        }

        /**
         * Nothing is stored, so appOpenAd stays null and the next showAdIfAvailable call starts a
         * new load.
         */
        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
