/*
 * Shared click handler that dismisses the dialog it was built with, whichever view was clicked, so
 * many close buttons can reuse it.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Button listener that closes its dialog.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
