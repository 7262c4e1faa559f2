/*
 * Positive-button handler of the VPN explanation dialog: opens the system VPN settings in a new
 * task, then dismisses the dialog.
 */
package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;
import android.content.Intent;

public final class VpnSettingsClickListener implements DialogInterface.OnClickListener {
    public final SettingFragment fragment;

    public VpnSettingsClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent intent = new Intent("android.net.vpn.SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
            // dismiss() runs only after startActivity returns, so if it throws the trace is
            // printed and the dialog stays open.
            dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
