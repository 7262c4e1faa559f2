/*
 * Runnable that restarts SplashActivity's preparation through startPreparing; every caseId leads
 * to that same call.
 */
package com.valtavo.lib.feature.splash;

public final class SplashRetryTask implements Runnable {

    public final int caseId;
    public final SplashActivity host;

    public SplashRetryTask(SplashActivity host, int caseId) {
        this.caseId = caseId;
        this.host = host;
    }

    @Override
    public void run() {
        if (caseId != 0) {
            host.startPreparing();
            return;
        }
        host.startPreparing();
    }
}
