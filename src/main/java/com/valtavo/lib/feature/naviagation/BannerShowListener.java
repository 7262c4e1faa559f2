/*
 * Expands a bottom-sheet dialog when it is shown, by posting DelayedAction action 0 to run 100 ms
 * later on the current thread's looper.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;
import android.os.Handler;

public final class BannerShowListener implements DialogInterface.OnShowListener {

    @Override
    public void onShow(DialogInterface dialogInterface) {
        new Handler().postDelayed(new DelayedAction(dialogInterface, 0), 100L);
    }
}
