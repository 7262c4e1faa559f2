/*
 * Exit confirmation dialog. The constructor builds the whole view, fills the ad headline only for
 * an unpaid account with a loaded ad, and passes the exit button on to the listener.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.valtavo.lib.R;

/**
 * Asks before leaving the app. Free accounts see the preloaded native ad in it; with
 * showNeverAgain the user can turn the dialog off for next time.
 */
public class CloseAppDialog extends Dialog {

    public CloseAppDialog(Context context, boolean paid, Boolean showNeverAgain, NativeAd nativeAd,
                          OnCloseAppDialogListener listener) {
        super(context);
        setContentView(R.layout.dialog_close_app);
        CheckBox neverAgain = findViewById(R.id.never_again);
        // `Boolean.TRUE.equals` avoids unboxing a null, so a null `showNeverAgain` hides the box
        // just as false does.
        neverAgain.setVisibility(Boolean.TRUE.equals(showNeverAgain) ? View.VISIBLE : View.GONE);
        if (!paid && nativeAd != null) {
            TextView headline = findViewById(R.id.ad_headline);
            headline.setText(nativeAd.getHeadline());
            headline.setVisibility(View.VISIBLE);
        }
        // Cancel only dismisses the dialog; the listener is not called.
        findViewById(R.id.txt_cancel).setOnClickListener(new DialogDismissListener(this, 0));
        findViewById(R.id.txt_exit).setOnClickListener(v -> {
            // If the box is ticked, `onNeverAgain` is reported first, then the dialog closes, then
            // `onExit` runs.
            if (neverAgain.isChecked()) {
                listener.onNeverAgain();
            }
            dismiss();
            listener.onExit();
        });
    }

    public interface OnCloseAppDialogListener {
        void onExit();

        void onNeverAgain();
    }
}
