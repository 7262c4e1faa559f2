/*
 * Runnable that shows SplashActivity's error dialog for the stored code, or does nothing if the
 * activity is finishing, so a delayed run never opens a dialog on a closing screen; caseId does
 * not change the outcome.
 */
package com.valtavo.lib.feature.splash;

public final class SplashDelayedTask implements Runnable {

    public final int caseId;
    public final SplashActivity activity;
    public final int code;

    public SplashDelayedTask(SplashActivity activity, int code, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (caseId != 0) {
            if (!activity.isFinishing()) {
                activity.showErrorDialog(code);
                return;
            }
            return;
        }
        if (!activity.isFinishing()) {
            activity.showErrorDialog(code);
        }
    }
}
