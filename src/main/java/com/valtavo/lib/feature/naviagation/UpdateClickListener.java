package com.valtavo.lib.feature.naviagation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Buttons of the update dialog: kind 0 closes it, kind 1 opens the app's store page and closes it.
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final UpdateAppDialog dialog;
    public final int kind;

    public UpdateClickListener(UpdateAppDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Every kind but 1 only closes the dialog.
        if (kind == 1) {
            // Without an app for the market scheme, the error is printed and the dialog closes
            // anyway.
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + v.getContext().getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
