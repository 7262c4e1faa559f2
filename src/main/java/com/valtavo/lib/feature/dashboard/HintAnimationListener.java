package com.valtavo.lib.feature.dashboard;

import android.view.animation.Animation;

/**
 * Listener of the "+time" hint pulse; the hint keeps its state once the pulse is over.
 */
public final class HintAnimationListener implements Animation.AnimationListener {
    public final DashboardFragment fragment;

    public HintAnimationListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * None of the three callbacks does anything, so the view stays as the pulse's fill settings
     * leave it.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
