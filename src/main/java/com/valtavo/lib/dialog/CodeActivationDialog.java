/*
 * Code entry sheet. The constructor binds the views and two buttons. Activate hands the trimmed
 * text to `onCodeActivatedListener`, and the buy link closes this sheet and opens a CodeBuyDialog
 * wired to `onCodeBuyListener`.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.CodeActivationResponse;

/**
 * Bottom sheet where a promo or licence code is typed. The entered code and, later, the server's
 * answer go to onCodeActivatedListener; the "buy" link swaps this sheet for the CodeBuyDialog.
 */
public class CodeActivationDialog extends BottomSheetDialog {
    public EditText codeInput;
    public TextView errorText;
    public TextView progressText;
    /**
     * May be null, in which case pressing activate only hides the error text.
     */
    public CodeActivatedListener onCodeActivatedListener;
    public CodeBuyDialog.CodeBuyListener onCodeBuyListener;

    public CodeActivationDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_code_activation);
        codeInput = findViewById(R.id.code_input);
        errorText = findViewById(R.id.error_text);
        progressText = findViewById(R.id.progress_text);
        findViewById(R.id.btn_activate).setOnClickListener(v -> {
            errorText.setVisibility(View.GONE);
            if (onCodeActivatedListener != null) {
                // The code is trimmed, so surrounding spaces are not passed on. An empty field
                // still reaches the listener as an empty string.
                onCodeActivatedListener.onCodeEntered(codeInput.getText().toString().trim());
            }
        });
        findViewById(R.id.txt_buy_code).setOnClickListener(v -> {
            // The sheet closes before the buy dialog opens. `onCodeBuyListener` is read at click
            // time, so setting it after construction still takes effect.
            dismiss();
            CodeBuyDialog dialog = new CodeBuyDialog(getContext());
            dialog.codeBuyListener = onCodeBuyListener;
            dialog.show();
        });
    }

    public interface CodeActivationListener {
        void onCodeEntered(String code);
    }

    /**
     * Extends the entry callback so one listener receives both the typed code and the server's
     * answer.
     */
    public interface CodeActivatedListener extends CodeActivationListener {
        void onCodeActivated(CodeActivationResponse response);
    }
}
