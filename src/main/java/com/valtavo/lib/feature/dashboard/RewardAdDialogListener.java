/*
 * Handles the rewarded-ad prompt. A loaded rewarded ad is shown first. On a TV without one, the
 * reward is granted directly, and an interstitial is shown or loaded for users who are not
 * subscribed.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.DialogInterface;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.App;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

public final class RewardAdDialogListener implements DialogInterface.OnClickListener {
    public final DashboardFragment fragment;

    public RewardAdDialogListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = DashboardFragment.initialValue;
        DashboardFragment fragment = this.fragment;
        fragment.getClass();
        RewardedAd rewardedAd = App.rewardedAd;
        // The ad reports back through fragment.adCallback, which grants the time when the user
        // earns the reward.
        if (rewardedAd != null) {
            rewardedAd.show(fragment.getActivity(), fragment.adCallback);
            return;
        }

        if (App.isTelevision()) {
            NavigationActivity activity = (NavigationActivity) fragment.getActivity();
            activity.getClass();
            if (App.interstitialAd != null) {
                // The interstitial is shown only when the subscription status is not 1. Any
                // exception from show is swallowed.
                if (1 != activity.repository.getSubscriptionStatus()) {
                    try {
                        App.interstitialAd.show(activity);
                    } catch (Exception ex) {
                    }
                }
            } else if (1 != activity.repository.getSubscriptionStatus()) {
                // With no interstitial loaded, one is requested for later use instead of being
                // shown.
                App.loadInterstitialAd(activity.getApplication());
            }
            // The reward is granted on TV whether or not an ad was shown, and null is passed as
            // the reward item.
            fragment.adCallback.onUserEarnedReward(null);
            return;
        }
        // When the device is not a TV and no rewarded ad is loaded, the dialog is only dismissed.
        dialogInterface.dismiss();
    }
}
