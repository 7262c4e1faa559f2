package com.valtavo.lib;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for interstitials started by loadInterstitialAd. On failure it schedules a retry
 * through AdLoaderTask after 5 s.
 */
class App$1 extends InterstitialAdLoadCallback {
    public final Context context;

    public App$1(ContextWrapper context) {
        this.context = context;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        App.interstitialAd = null;
        try {
            // new Handler() needs a Looper on the calling thread; if there is none the retry is
            // dropped silently.
            new Handler().postDelayed(new AdLoaderTask(context, 0), 5000L);
        } catch (Exception e) {
        }
        Log.w("TAG", "onAdFailedToLoad22: " + loadAdError.getMessage());
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        App.interstitialAd = interstitialAd;
        // Attaches the shared callback, so App.fullScreenCallback must be set before any ad loads.
        App.interstitialAd.setFullScreenContentCallback(App.fullScreenCallback);
    }
}
