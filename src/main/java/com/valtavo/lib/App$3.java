package com.valtavo.lib;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Rewarded load callback. Each failure counts toward the five-attempt limit in scheduleAdReload
 * and switches to the longer 15 s delay.
 */
class App$3 extends RewardedAdLoadCallback {
    public final Context context;

    public App$3(Context context) {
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
        // The count is not reset on success, so the five-failure limit applies over the whole
        // process lifetime.
        App.rewardRetryDelayed = false;
    }
}
