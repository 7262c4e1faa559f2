/*
 * Runnable with three roles chosen by caseId. Case 0 continues the launch once no start ad is
 * showing. Case 1 tries to show the app-open ad. Any other value finishes the ADS preparation step
 * without an error.
 */
package com.valtavo.lib.feature.splash;

import com.valtavo.lib.App;
import com.valtavo.lib.AppOpenManager;

public final class SplashStepTask implements Runnable {

    public final int caseId;
    public final SplashActivity activity;

    public SplashStepTask(SplashActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Case 0 reposts itself on the activity handler every 500 ms until
        // AppOpenManager.isShowingAd is false.
        if (caseId == 0) {
            // The launch ends this process, so it waits while the start ad shows.
            if (AppOpenManager.isShowingAd) activity.handler.postDelayed(this, 500L);
            else activity.continueLaunch();
        } else if (caseId == 1) {
            // The ad is tried only when the stored pro status is 0 and the start-ad setting is 1;
            // a failure to show it is printed and ignored.
            if (activity.preferencesHelper.getProStatus() == 0 && activity.activityFactory.getAdSettings().getStrtAd() == 1) {
                try {
                    ((App) activity.getApplication()).appOpenManager.showAdIfAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            activity.onStepFinished(SplashActivity.PreparingSteps.ADS, null);
        }
    }
}
