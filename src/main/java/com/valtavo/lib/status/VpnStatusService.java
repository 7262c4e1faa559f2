/*
 * Keeps a foreground service running with an ongoing notification that follows
 * VpnStatusProvider.connectionEvents. onCreate posts the not-connected form at once. Each value
 * the stream emits is delivered on the main thread and re-posts the notification under the same
 * id, which replaces the previous one. buildNotification picks the actions from the connected
 * flag, and action wraps each one in a PendingIntent to NavigationActivity. onDestroy disposes the
 * subscription made in onCreate before it removes the notification.
 */
package com.valtavo.lib.status;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import com.valtavo.lib.Api26Impl;

import com.valtavo.lib.R;
import com.valtavo.lib.VpnStatusProvider;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The "push always" status notification (id 1235): shows whether the VPN is connected. While it
 * is, its action asks for more free time; while not, its actions connect to the country, last or
 * default server. Each action opens NavigationActivity with the matching intent action.
 */
public class VpnStatusService extends Service {
    public static final int NOTIFICATION_ID = 1235;
    private Disposable statusSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        // The not-connected notification goes up before any event arrives, so the service is in
        // the foreground from creation.
        startForeground(NOTIFICATION_ID, buildNotification(false));
        statusSubscription = VpnStatusProvider.connectionEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> startForeground(NOTIFICATION_ID, buildNotification(connected)));
    }

    @Override
    public void onDestroy() {
        statusSubscription.dispose();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service is only started, never bound.
        return null;
    }

    Notification buildNotification(boolean connected) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Api26Impl.CHANNEL_STATUS)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(connected ? R.string.status_connected : R.string.status_not_connected))
                .setContentIntent(action(null, 0))
                .setOngoing(true);
        // The content intent uses request code 0 with a null action, and each button has its own
        // code from 1 to 4 and its own action, so every rebuild updates only the matching
        // PendingIntent.
        if (connected) {
            builder.addAction(0, getString(R.string.add_time), action("action_refresh_timer_notification", 1));
        } else {
            builder.addAction(0, getString(R.string.notification_action_country), action("action_connect_country_notification", 2));
            builder.addAction(0, getString(R.string.notification_action_last), action("action_connect_last_notification", 3));
            builder.addAction(0, getString(R.string.notification_action_default), action("action_connect_default_notification", 4));
        }
        return builder.build();
    }

    private PendingIntent action(String action, int requestCode) {
        // SINGLE_TOP lets a NavigationActivity already on top receive the action instead of a new
        // instance being stacked.
        Intent intent = new Intent(this, NavigationActivity.class).setAction(action)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the matching PendingIntent on every rebuild, and
        // FLAG_IMMUTABLE keeps the notification from altering the intent.
        return PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
