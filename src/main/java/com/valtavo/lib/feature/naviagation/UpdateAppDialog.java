/*
 * Bottom-anchored, full-width dialog telling the user that a new version of the app is available,
 * with close and update buttons handled by UpdateClickListener actions 0 and 1.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtavo.lib.R;

public class UpdateAppDialog extends Dialog {

    public static final int DEFAULT_STATE = 0;

    /**
     * Read once in onCreate, so it must be set before the dialog is first shown to affect the
     * close button.
     */
    public boolean showCloseButton;

    public UpdateAppDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.update_app_dialog);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        TextView text = findViewById(R.id.update_text);
        text.setText(String.format(getContext().getResources().getString(R.string.new_version_availabe), getContext().getResources().getString(R.string.app_name)));

        findViewById(R.id.close).setOnClickListener(new UpdateClickListener(this, 0));
        findViewById(R.id.close).setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        findViewById(R.id.update).setOnClickListener(new UpdateClickListener(this, 1));

        // Back presses and touches outside do not close the dialog.
        setCancelable(false);
    }
}
