package com.valtavo.lib;

/**
 * Polls permissions once a second until granted, then starts discovery on a TV or advertising
 * elsewhere, the same choice as checkPermissionsAndDiscover. The settings screen ends the poll
 * when it closes.
 */
class NearbyAPIHelper$4 implements Runnable {
    public final NearbyAPIHelper helper;

    public NearbyAPIHelper$4(NearbyAPIHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        if (!helper.hasPermissions()) {
            helper.handler.postDelayed(this, 1000);
        } else if (App.isTelevision()) {
            helper.startDiscovery();
        } else {
            helper.startAdvertising();
        }
    }
}
