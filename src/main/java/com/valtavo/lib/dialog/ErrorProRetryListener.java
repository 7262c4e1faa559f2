package com.valtavo.lib.dialog;

import com.valtavo.lib.feature.splash.SplashActivity;

/**
 * Retry of an ErrorProDialog; the kind selects the target. 12: the launch's PRO check failed with
 * the payload error, and preparing goes on from that step.
 */
public final class ErrorProRetryListener implements ErrorProDialog.RetryListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ErrorProRetryListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onRetry() {
        switch (kind) {
            // Kind 12 requires target to be a SplashActivity and payload a Throwable, or the casts
            // throw. Other kinds do nothing.
            case 12:
                ((Throwable) payload).printStackTrace();
                ((SplashActivity) target).startPreparing();
                return;
            default:
        }
    }
}
