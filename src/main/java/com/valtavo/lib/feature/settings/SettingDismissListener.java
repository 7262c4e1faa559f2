/*
 * Calls onVpnDialogDismissed on the fragment whenever the VPN explanation dialog is dismissed,
 * whether by either button, back, or any other dismissal.
 */
package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;

public final class SettingDismissListener implements DialogInterface.OnDismissListener {
    public final SettingFragment fragment;

    public SettingDismissListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.fragment.onVpnDialogDismissed();
    }
}
