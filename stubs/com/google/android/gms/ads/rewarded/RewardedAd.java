// Stand-in for Google Mobile Ads' RewardedAd (the ads SDK v20+ is not served): a show grants the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Load and show ignore context, ad unit, request and activity; the reward item has no type or
 * amount, unlike Google Mobile Ads.
 */
public class RewardedAd {
    private FullScreenContentCallback callback;

    protected RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        AdsStandIn.answer(loadCallback, new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        AdsStandIn.show(callback, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
