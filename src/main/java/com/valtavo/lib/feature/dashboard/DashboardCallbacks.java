/*
 * Groups the dashboard's callbacks: hint animation, free-version fallback, permission result,
 * review flow and rewarded-ad grants. They all act on one DashboardFragment.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.valtavo.lib.LoggingListener;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.SharedCallbacks;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.view.CircleTimerView;

public final class DashboardCallbacks implements CircleTimerView.OnePlusAnimator, ActivityResultCallback, OnUserEarnedRewardListener, ErrorProDialog.FreeVersionListener, OnCompleteListener {
    public final DashboardFragment fragment;

    public DashboardCallbacks(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The int argument is ignored; this builds the same object as the one-argument constructor.
     */
    public DashboardCallbacks(DashboardFragment fragment, int i) {
        this.fragment = fragment;
    }

    /**
     * Scales the ads hint to 1.3 times its size around a pivot at 50% of its width and 40% of its
     * height. It plays 400 ms, then once in reverse, so 800 ms in all. Nothing plays when
     * adsHintText is null.
     */
    @Override
    public void animateOnePlus() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.3F, 1.0F, 1.3F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.4F);
        scaleAnimation.setDuration(400L);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setAnimationListener(new HintAnimationListener(fragment));
        View hint = fragment.adsHintText;
        if (hint != null)
            hint.startAnimation(scaleAnimation);
    }

    /**
     * The subscription status and the stored pro id are reset before anything else, so a restarted
     * splash screen reads the free state. The restart and finish happen only while the fragment is
     * added, and the host context must be an Activity.
     */
    @Override
    public void onFreeVersion() {
        DashboardFragment fragment = this.fragment;
        fragment.repository.setSubscriptionStatus(0);
        fragment.settings.preferences.edit().putString("key_pro_id", null).apply();
        if (fragment.isAdded()) {
            fragment.startActivity(new Intent(fragment.context, SplashActivity.class));
            ((Activity) fragment.context).finish();
        }
    }

    /**
     * The result is cast to Boolean and unboxed, so it must be a non-null Boolean. A denial shows
     * nothing.
     */
    @Override
    public void onActivityResult(Object resultObj) {
        Boolean isGranted = (Boolean) resultObj;
        if (isGranted) {
            Toast.makeText(fragment.getActivity(), R.string.call_privileges_granted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only a successful request stores reviewInfo and launches the review flow. A failed task
     * leaves reviewInfo as it was.
     */
    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            fragment.reviewInfo = (ReviewInfo) task.getResult();
            fragment.reviewManager.launchReviewFlow(fragment.getActivity(), fragment.reviewInfo)
                    .addOnCompleteListener(new LoggingListener())
                    .addOnFailureListener(new SharedCallbacks(17));
        }
    }

    /**
     * The reward time is saved before the time is added. The item itself is never read, so a null
     * item is accepted. When isProtocolZero is true, vpnService gets the extra time; otherwise
     * shadowsocksService does. A RemoteException is only printed.
     */
    @Override
    public void onUserEarnedReward(RewardItem item) {
        DashboardFragment fragment = this.fragment;
        SettingPreferences settings = fragment.settings;
        long currentTimeMillis = System.currentTimeMillis();
        settings.preferences.edit().putLong("key_ads_time", currentTimeMillis).apply();
        boolean protocolZero = fragment.settings.isProtocolZero();
        try {
            if (protocolZero) {
                // Both services are bound by the dashboard when it is created.
                fragment.vpnService.addOneTime();
            } else {
                fragment.shadowsocksService.addOneTime();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
