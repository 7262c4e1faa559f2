package com.valtavo.lib.feature.settings;

import android.view.View;

import com.valtavo.lib.App;
import com.valtavo.lib.dialog.CodeBuyGPDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.naviagation.NavigationCodeListener;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.BatteryOptimizationHelper;

/**
 * Type picks the action: 0 forwards the click to the fragment, 1 and 2 warn while adRetryPending
 * is set, 3 resets the list, 4 opens the code dialog, 5 changes find-min-clients, and any other
 * value asks to ignore battery optimisation.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final int type;
    public final SettingFragment fragment;

    public SettingClickListener(SettingFragment settingFragment, int i) {
        this.type = i;
        this.fragment = settingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        SettingFragment settingFragment = this.fragment;
        switch (i) {
            case 0:
                settingFragment.onClick(view);
                return;
            case 1:
                int i2 = SettingFragment.SCREEN_ID;
                // Only a message is shown here; nothing else happens in either state.
                if (App.adRetryPending) {
                    settingFragment.showMessage(settingFragment.getActivity(), "Disconnect before select");
                    return;
                }
                return;
            case 2:
                int i3 = SettingFragment.SCREEN_ID;
                if (App.adRetryPending) {
                    settingFragment.showMessage(settingFragment.getActivity(), "Disconnect before select");
                    return;
                }
                return;
            case 3:
                settingFragment.presenter.resetServerList();
                return;
            case 4:
                int i4 = SettingFragment.SCREEN_ID;
                NavigationActivity navigationActivity = (NavigationActivity) settingFragment.getActivity();
                // prepare runs on the activity before the code dialog is created.
                PemGenerationException.prepare(navigationActivity);
                NavigationCodeListener codeListener = new NavigationCodeListener(navigationActivity, 4);
                CodeBuyGPDialog codeBuyGPDialog = new CodeBuyGPDialog(navigationActivity);
                codeBuyGPDialog.clickListener = codeListener;
                codeBuyGPDialog.show();
                return;
            case 5:
                settingFragment.presenter.setFindMinClientsServer(settingFragment.findMinClientsCheck.isChecked());
                // The two automatic modes exclude each other, so turning this one on clears
                // ping-server.
                if (settingFragment.findMinClientsCheck.isChecked() && settingFragment.pingServerCheck.isChecked()) {
                    settingFragment.pingServerCheck.setChecked(false);
                }
                // The manual list is enabled again only when both automatic modes are off.
                if (!settingFragment.pingServerCheck.isChecked() && !settingFragment.findMinClientsCheck.isChecked()) {
                    settingFragment.setServerListEnabled(true);
                    return;
                }
                return;
            default:
                int i5 = SettingFragment.SCREEN_ID;
                // Exceptions are only logged, so a device without the battery settings screen does
                // not crash.
                try {
                    BatteryOptimizationHelper.Companion.requestIgnoreBatteryOptimization(settingFragment.requireActivity());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
