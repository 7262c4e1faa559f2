/*
 * Continues startup after the consent form closes: a form error is only logged, then ads are
 * initialised if consent allows requesting them, and otherwise the ADS step finishes without an
 * error.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class SplashConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    public final SplashActivity activity;

    public SplashConsentDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Log.w("SplashActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        if (activity.consentInformation.canRequestAds()) {
            activity.initAds();
        } else {
            activity.onStepFinished(SplashActivity.PreparingSteps.ADS, null);
        }
    }
}
