/*
 * Reacts to a dialog closing in NavigationActivity. Action 0 tidies the code activation dialog's
 * input; any other action restarts the app flow at SplashActivity and finishes the current
 * activity.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.feature.splash.SplashActivity;

public final class NavigationDismissListener implements DialogInterface.OnDismissListener {
    public final int action;
    public final NavigationActivity activity;

    public NavigationDismissListener(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (action) {
            case 0:
                CodeActivationDialog codeDialog = activity.codeDialog;
                // Clearing focus and hiding the keyboard with the input's window token keeps the
                // soft keyboard from staying up after the dialog is gone.
                codeDialog.codeInput.clearFocus();
                ((InputMethodManager) codeDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(codeDialog.codeInput.getWindowToken(), 0);
                break;
            default:
                activity.startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
                break;
        }
    }
}
