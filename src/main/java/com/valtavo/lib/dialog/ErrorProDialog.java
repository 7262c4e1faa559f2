/*
 * Error dialog that the user cannot cancel, so they must press retry, close or, when offered, free
 * version. The listeners are public fields: callers set them after construction, and they are read
 * in `onCreate` and in the click handlers.
 */
package com.valtavo.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;

/**
 * Tells that the PRO status could not be checked: try again, or close (which closes the screen that
 * asked). Where a free-version listener is set, the free version can be chosen instead.
 */
public class ErrorProDialog extends Dialog {
    public final Activity activity;
    public final SettingPreferences settings;
    public final int mode;
    public RetryListener retryListener;
    public CloseListener closeListener;
    public FreeVersionListener freeVersionListener;

    public interface RetryListener {
        void onRetry();
    }

    public interface CloseListener {
        void onClose();
    }

    public interface FreeVersionListener {
        void onFreeVersion();
    }

    public interface ContactSupportListener {
        void onClick();
    }

    public ErrorProDialog(Activity activity, SettingPreferences settings, int mode) {
        super(activity);
        this.activity = activity;
        this.settings = settings;
        this.mode = mode;
        // Back presses and outside taps are ignored, so only one of the buttons can end the
        // dialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_pro);
        // Each button dismisses the dialog first and then calls its listener. `retryListener` and
        // `closeListener` are called without a null check, so both must be set before a button is
        // pressed.
        findViewById(R.id.btn_retry).setOnClickListener(v -> {
            dismiss();
            retryListener.onRetry();
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
            closeListener.onClose();
            // The owning activity is finished after `onClose` returns, so the listener still runs
            // while the activity is alive.
            activity.finish();
        });
        View freeButton = findViewById(R.id.btn_free);
        // Visibility is decided once, when `onCreate` runs on the first show.
        // `freeVersionListener` must therefore be set before `show()`; setting it later does not
        // reveal the button.
        freeButton.setVisibility(freeVersionListener != null ? View.VISIBLE : View.GONE);
        freeButton.setOnClickListener(v -> {
            dismiss();
            freeVersionListener.onFreeVersion();
        });
    }
}
