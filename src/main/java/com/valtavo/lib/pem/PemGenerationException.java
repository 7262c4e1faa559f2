package com.valtavo.lib.pem;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

/**
 * Install checks run before the drawer, banner and purchase entry points, and the TV test.
 * An install passes only when its signing certificate is the maker's; this build holds no
 * certificate to compare with, so no install passes and every check reports a refusal.
 */
public class PemGenerationException extends RuntimeException {
    private static final String TAG = "PemCheck";

    public PemGenerationException(String message) {
        super(message);
    }

    public static void verify(Activity activity) {
        // A refusal only logs a warning with this exception as its trace. It is never thrown, so
        // the caller carries on.
        if (!isGenuine(activity)) Log.w(TAG, "verify refused", new PemGenerationException(activity.getPackageName()));
    }

    public static void prepare(Activity activity) {
        if (!isGenuine(activity)) Log.w(TAG, "prepare refused", new PemGenerationException(activity.getPackageName()));
    }

    /** No maker certificate is held here, so nothing matches. */
    static boolean isGenuine(Context context) {
        // Because this is always false, verify and prepare log a refusal on every call.
        return false;
    }

    public static boolean isTelevision(Context context) {
        // getSystemService may return null; the package features are still checked in that case.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Any one signal is enough: the TV UI mode, or the television or leanback feature.
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || pm.hasSystemFeature("android.hardware.type.television") || pm.hasSystemFeature("android.software.leanback");
    }
}
