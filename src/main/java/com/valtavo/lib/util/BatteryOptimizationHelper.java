/*
 * Opens the system prompt that asks the user to exempt this package from battery optimisation. It
 * does so only on API 23 or later, and only when the package is not exempt already; callers reach
 * it through the static Companion instance.
 */
package com.valtavo.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Asks the system to exempt the app from battery optimisation, so the VPN keeps running.
 */
public class BatteryOptimizationHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final void requestIgnoreBatteryOptimization(Activity activity) {
            // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices return
            // before calling it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            PowerManager powerManager = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
            if (powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) return;
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
