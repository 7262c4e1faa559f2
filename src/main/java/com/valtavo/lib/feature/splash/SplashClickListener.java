/*
 * Click handler that sets SplashActivity.reportRequested to true and then calls sendReport.
 */
package com.valtavo.lib.feature.splash;

import android.view.View;

public final class SplashClickListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reportRequested = true;
        activity.sendReport();
    }
}
