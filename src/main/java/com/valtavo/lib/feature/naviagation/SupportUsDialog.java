/*
 * Shows two actions: cancel dismisses through DialogDismissListener kind 0, and rate dismisses and
 * then opens the store details page for this app's package through a market URI.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.valtavo.lib.R;
import com.valtavo.lib.dialog.DialogDismissListener;

/**
 * Asks the user to support the app with a rating on its store page.
 */
public class SupportUsDialog extends Dialog {

    public SupportUsDialog(NavigationActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_support_us);
        findViewById(R.id.txt_cancel).setOnClickListener(new DialogDismissListener(this, 0));
        findViewById(R.id.txt_rate).setOnClickListener(v -> {
            dismiss();
            // Starting the market intent fails when no app handles that scheme; the exception is
            // only printed, and the dialog is already closed.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
