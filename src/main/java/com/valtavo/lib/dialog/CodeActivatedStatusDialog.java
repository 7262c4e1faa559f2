package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valtavo.lib.R;

import java.util.Locale;

/**
 * Confirms an activated code: until when it runs and how much time it gives.
 */
public class CodeActivatedStatusDialog extends Dialog {

    public CodeActivatedStatusDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_code_activated);
    }

    /**
     * For example 2595600 seconds give "30 d 1 h".
     */
    public static String formatSeconds(long seconds) {
        // Whole days, then the hours left within the last day. Minutes and seconds are dropped, so
        // 3599 gives "0 d 0 h".
        return String.format(Locale.US, "%d d %d h", seconds / 86400, seconds % 86400 / 3600);
    }
}
