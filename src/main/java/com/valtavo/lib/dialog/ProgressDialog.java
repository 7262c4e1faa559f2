package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valtavo.lib.R;

/**
 * Spinner shown while a request runs; it can't be cancelled by the user.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
        // Back and outside touches are ignored, so the code that shows it must dismiss it.
        setCancelable(false);
    }
}
