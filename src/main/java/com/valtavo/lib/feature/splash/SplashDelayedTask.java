package com.valtavo.lib.feature.splash;

public final class SplashDelayedTask implements Runnable {

    public final int caseId;
    public final SplashActivity activity;
    public final int code;

    public SplashDelayedTask(SplashActivity activity, int i, int i2) {
        this.caseId = i2;
        this.activity = activity;
        // The first int is the error code; the second selects the case.
        this.code = i;
    }

    @Override
    public void run() {
        int i = this.caseId;
        int i2 = this.code;
        SplashActivity activity = this.activity;

        // Both cases show the same error dialog, skipped when the activity is finishing.
        if (i != 0) {
            int i3 = SplashActivity.INIT_FLAG;
            if (!activity.isFinishing()) {
                activity.showErrorDialog(i2);
                return;
            }
            return;
        }
        int i4 = SplashActivity.INIT_FLAG;
        if (!activity.isFinishing()) {
            activity.showErrorDialog(i2);
        }
    }
}
