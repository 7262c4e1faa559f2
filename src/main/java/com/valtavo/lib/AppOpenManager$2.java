package com.valtavo.lib;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Stores the loaded ad for showAdIfAvailable. A load failure leaves appOpenAd null, so the next
 * foreground return tries again.
 */
class AppOpenManager$2 extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    public AppOpenManager$2(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdLoaded(AppOpenAd appOpenAd) {
        manager.appOpenAd = appOpenAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
