package com.google.android.gms.internal.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Platform calls of API 26+ used by the app: its two notification channels and the
 * foreground-service start.
 */
public abstract class a_2 {
    public static final String CHANNEL_STATUS = "vpn_status";
    public static final String CHANNEL_SERVICE = "vpn_service";

    public static NotificationChannel c(String name) {
        return new NotificationChannel(CHANNEL_STATUS, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void n(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void B(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static NotificationChannel A(String name) {
        return new NotificationChannel(CHANNEL_SERVICE, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void C(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void D(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void v(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
