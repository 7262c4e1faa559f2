package com.valtavo.lib.feature.settings;

import android.content.DialogInterface;

/**
 * Forwards any dismissal, by button or otherwise, to the fragment.
 */
public final class SettingDismissListener implements DialogInterface.OnDismissListener {
    public final SettingFragment fragment;

    public SettingDismissListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = SettingFragment.SCREEN_ID;
        this.fragment.onVpnDialogDismissed();
    }
}
