/*
 * Routes clicks on the settings screen by the type given at construction. Type 0 defers to the
 * fragment's own onClick, 3 resets the server list, and 4 opens CodeBuyGPDialog on the host
 * NavigationActivity with a NavigationCodeListener. Type 5 handles the fewest-clients box, and any
 * other type requests that battery optimization be ignored. Types 1 and 2 only show a notice while
 * App.adRetryPending is set and otherwise do nothing.
 */
package com.valtavo.lib.feature.settings;

import android.view.View;

import com.valtavo.lib.App;
import com.valtavo.lib.dialog.CodeBuyGPDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationCodeListener;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.BatteryOptimizationHelper;

public final class SettingClickListener implements View.OnClickListener {
    public final int type;
    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                fragment.onClick(view);
                return;
            case 1:
                if (App.adRetryPending) {
                    fragment.showMessage(fragment.getActivity(), "Disconnect before select");
                    return;
                }
                return;
            case 2:
                if (App.adRetryPending) {
                    fragment.showMessage(fragment.getActivity(), "Disconnect before select");
                    return;
                }
                return;
            case 3:
                fragment.presenter.resetServerList();
                return;
            case 4:
                NavigationActivity navigationActivity = (NavigationActivity) fragment.getActivity();
                // The host must be a NavigationActivity; the same instance is passed to prepare,
                // the code listener and the dialog.
                PemGenerationException.prepare(navigationActivity);
                NavigationCodeListener codeListener = new NavigationCodeListener(navigationActivity, 4);
                CodeBuyGPDialog codeBuyGPDialog = new CodeBuyGPDialog(navigationActivity);
                codeBuyGPDialog.clickListener = codeListener;
                codeBuyGPDialog.show();
                return;
            case 5:
                // The click has already toggled the box, so its current state is what gets stored.
                // When both boxes end up checked, ping is unchecked so the two stay exclusive, and
                // the list is re-enabled only when neither is checked.
                fragment.presenter.setFindMinClientsServer(fragment.findMinClientsCheck.isChecked());
                if (fragment.findMinClientsCheck.isChecked() && fragment.pingServerCheck.isChecked()) {
                    fragment.pingServerCheck.setChecked(false);
                }
                if (!fragment.pingServerCheck.isChecked() && !fragment.findMinClientsCheck.isChecked()) {
                    fragment.setServerListEnabled(true);
                    return;
                }
                return;
            default:
                // A failure from the battery-optimization request is printed and otherwise
                // ignored.
                try {
                    BatteryOptimizationHelper.Companion.requestIgnoreBatteryOptimization(fragment.requireActivity());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
