/*
 * Acts as the callback for the code buy, code activation and Play buy dialogs and for the toolbar
 * menu of NavigationActivity. onDismissed reopens the code dialog through the presenter, an
 * entered code starts activation, and a successful activation opens a status dialog showing the
 * expiry date and remaining time. Dismissing that status dialog goes through
 * NavigationDismissListener action 1, which restarts at SplashActivity and finishes this activity.
 */
package com.valtavo.lib.feature.naviagation;

import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.dialog.CodeActivatedStatusDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.CodeBuyDialog;
import com.valtavo.lib.dialog.CodeBuyGPDialog;
import com.valtavo.lib.dialog.DialogDismissListener;

public final class NavigationCodeListener implements CodeBuyDialog.CodeBuyListener, CodeActivationDialog.CodeActivationListener, CodeActivationDialog.CodeActivatedListener, CodeBuyGPDialog.CodeBuyListener, Toolbar.OnMenuItemClickListener {
    public final int action;
    public final NavigationActivity activity;


    public NavigationCodeListener(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        // Every action leads to the same showCodeDialog call, so the action value does not change
        // the outcome here.
        switch (action) {
            case 0:
                activity.presenter.showCodeDialog();
                break;
            case 1:
                activity.presenter.showCodeDialog();
                break;
            case 4:
                activity.presenter.showCodeDialog();
                break;
            default:
                activity.presenter.showCodeDialog();
                break;
        }
    }

    @Override
    public void onCodeEntered(String code) {
        activity.presenter.activateCode(code);
    }

    @Override
    public void onCodeActivated(CodeActivationResponse response) {
        NavigationActivity navigationActivity = activity;
        CodeActivatedStatusDialog dialog = new CodeActivatedStatusDialog(navigationActivity);
        dialog.setOnDismissListener(new NavigationDismissListener(navigationActivity, 1));
        dialog.show();
        // Any exception while filling the texts is ignored; the dialog has already been shown at
        // that point and stays open.
        try {
            String app_until = dialog.getContext().getString(R.string.app_until);
            String txt_available = dialog.getContext().getString(R.string.txt_available);
            // Only the text before the first space of the active date is used, so a date followed
            // by a time keeps just the date part; both strings are HTML with a line break before a
            // bold value.
            String format = app_until + " <br><b>" + response.getActiveDate().split(" ")[0] + "</b> ";
            String format1 = txt_available + " <br><b>" + CodeActivatedStatusDialog.formatSeconds(response.getActiveSeconds()) + "</b> ";
            ((TextView) dialog.findViewById(R.id.until_text1)).setText(Html.fromHtml(format));
            ((TextView) dialog.findViewById(R.id.until_text2)).setText(Html.fromHtml(format1));
            dialog.findViewById(R.id.txt_ok).setOnClickListener(new DialogDismissListener(dialog, 0));
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Only the item with this id is handled, by sharing the app; returning false for any other
        // item leaves the click unconsumed.
        if (id == 2131427408) {
            activity.presenter.shareApp();
            return true;
        }
        return false;
    }
}
