package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.valtavo.lib.R;

/**
 * Tells where codes are sold. Closing it hands back to the code entry through the listener.
 */
public class CodeBuyDialog extends Dialog {
    public CodeBuyListener codeBuyListener;

    public CodeBuyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_code_buy);
        findViewById(R.id.txt_ok).setOnClickListener(new DialogDismissListener(this, 0));
        // Fires on every dismissal: the OK button, back, or a touch outside. The listener is read
        // at that moment, so it may be set after construction.
        setOnDismissListener(dialog -> {
            if (codeBuyListener != null) {
                codeBuyListener.onDismissed();
            }
        });
    }

    public interface CodeBuyListener {
        void onDismissed();
    }
}
