package com.valtavo.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Window sizes and the English UI switch for activities.
 */
public class ViewUtils {

    /** Switches the activity's own resources to English; call before setContentView. */
    public static void setEnglishLocale(Activity activity) {
        Resources resources = activity.getResources();
        // Writes the English configuration into the activity's own Resources; views inflated
        // earlier keep their old text.
        resources.updateConfiguration(LocaleHelper.applyEnglishLocale(activity).getResources().getConfiguration(),
                resources.getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looked up by name at runtime; the result is 0 when the platform has no such dimen.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
