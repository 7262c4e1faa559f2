/*
 * Groups calls to platform classes and methods that exist only from API 26. It builds the two
 * low-importance notification channels under fixed ids, switches off their vibration, badge,
 * lights and sound, and starts a foreground service.
 */
package com.valtavo.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Platform calls of API 26+ used by the app: its two notification channels and the
 * foreground-service start.
 */
public abstract class Api26Impl {
    /**
     * The ids must stay fixed, because the system keeps a created channel's settings under its id.
     */
    public static final String CHANNEL_STATUS = "vpn_status";
    public static final String CHANNEL_SERVICE = "vpn_service";

    public static NotificationChannel createStatusChannel(String name) {
        return new NotificationChannel(CHANNEL_STATUS, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static NotificationChannel createServiceChannel(String name) {
        return new NotificationChannel(CHANNEL_SERVICE, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void muteSound(NotificationChannel channel) {
        // A null sound and null attributes make the channel silent.
        channel.setSound(null, null);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
