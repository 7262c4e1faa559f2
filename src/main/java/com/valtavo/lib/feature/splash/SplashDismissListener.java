/*
 * Dialog dismiss listener that reports the SETTING preparation step as finished, with no error,
 * however the dialog was closed.
 */
package com.valtavo.lib.feature.splash;

import android.content.DialogInterface;

public final class SplashDismissListener implements DialogInterface.OnDismissListener {

    public final SplashActivity activity;

    public SplashDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.onStepFinished(SplashActivity.PreparingSteps.SETTING, null);
    }
}
