package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valtavo.lib.R;

/**
 * The settings' "buy a code" entry. Closing it hands back to the code entry through clickListener.
 */
public class CodeBuyGPDialog extends Dialog {
    public CodeBuyListener clickListener;

    public CodeBuyGPDialog(Context context) {
        super(context);
        // Same layout as CodeBuyDialog; only the listener's field name differs.
        setContentView(R.layout.dialog_code_buy);
        findViewById(R.id.txt_ok).setOnClickListener(new DialogDismissListener(this, 0));
        // Fires on any dismissal, button or back. clickListener is read at that moment, so it can
        // be assigned after construction.
        setOnDismissListener(dialog -> {
            if (clickListener != null) {
                clickListener.onDismissed();
            }
        });
    }

    public interface CodeBuyListener {
        void onDismissed();
    }
}
