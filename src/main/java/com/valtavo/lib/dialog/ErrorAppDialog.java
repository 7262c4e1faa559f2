package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valtavo.lib.R;

/**
 * Tells that the launch could not prepare (the error code names the step) and offers to try again
 * or to send a report.
 */
public class ErrorAppDialog extends Dialog {
    /**
     * Passed as the format argument of the error string, so the user sees which step failed.
     */
    public final int code;
    public SkipListener skipListener;
    public ReportListener reportListener;

    public interface ReportListener {
        void onReport();
    }

    public interface SkipListener {
        void onSkip();
    }

    public interface ManualSettingsListener {
        void onManualSettings();
    }

    public ErrorAppDialog(Context context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so the buttons are wired here, on the first
        // show.
        setContentView(R.layout.dialog_error_app);
        ((TextView) findViewById(R.id.error_text)).setText(getContext().getString(R.string.error_app_text, code));
        // Retry closes the dialog without the dismiss listener: the step is not over, it starts again.
        findViewById(R.id.btn_retry).setOnClickListener(v -> {
            setOnDismissListener(null);
            dismiss();
            // skipListener must be assigned before the dialog is shown.
            skipListener.onSkip();
        });
        // Reporting leaves the dialog open, so retry is still available afterwards.
        findViewById(R.id.btn_report).setOnClickListener(v -> reportListener.onReport());
    }
}
