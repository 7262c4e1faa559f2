package com.valtavo.lib.feature.splash;

public final class SplashRetryTask implements Runnable {

    public final int caseId;
    public final SplashActivity host;

    public SplashRetryTask(SplashActivity host, int i) {
        this.caseId = i;
        this.host = host;
    }

    @Override
    public void run() {
        int i = this.caseId;
        SplashActivity host = this.host;

        // Every case id restarts preparation the same way.
        if (i != 0) {
            int i2 = SplashActivity.INIT_FLAG;
            host.startPreparing();
            return;
        }
        int i3 = SplashActivity.INIT_FLAG;
        host.startPreparing();
    }
}
