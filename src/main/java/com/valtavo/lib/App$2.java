package com.valtavo.lib;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Interstitial load callback without a retry: a failure just clears the held ad.
 */
class App$2 extends InterstitialAdLoadCallback {
    public App$2() {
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
