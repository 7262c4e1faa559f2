package com.valtavo.lib.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Applies the user's stored UI configuration (the English-UI setting) to a context's resources.
 */
public class ConfigUtils {

    public static void loadConfig(Context context) {
        // Applies only when the English flag is set in the "preference_setting" store; otherwise
        // the system locale stays.
        if (!context.getSharedPreferences("preference_setting", Context.MODE_PRIVATE).getBoolean("key_eng", false)) return;
        Resources resources = context.getResources();
        resources.updateConfiguration(LocaleHelper.applyEnglishLocale(context).getResources().getConfiguration(),
                resources.getDisplayMetrics());
    }
}
