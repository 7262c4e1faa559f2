package com.valtavo.lib.feature.settings;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;
import com.valtavo.lib.App;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.feature.dashboard.DialogDismissListener;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * The target is a SettingFragment for types 0 to 10, and a Chip for any other value.
 */
public final class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public SettingCheckedChangeListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                SettingFragment settingFragment = (SettingFragment) obj;
                int i2 = SettingFragment.SCREEN_ID;
                // Checking shows an explanation dialog. Unchecking opens the system VPN settings
                // directly.
                if (z) {
                    AlertDialog dialog = new AlertDialog.Builder(settingFragment.context).create();
                    dialog.setTitle("Configure VPN");
                    dialog.setMessage("If you want to disable VPN traffic leakage even if " + settingFragment.getString(2132017218) + " is disabled, then go to settings and enable \"Block connection without VPN\" for " + settingFragment.getString(2132017218) + ".");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Go to settings", new VpnSettingsClickListener(settingFragment));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogDismissListener(1));
                    dialog.setOnDismissListener(new SettingDismissListener(settingFragment));
                    dialog.show();
                    return;
                }
                try {
                    Intent intent = new Intent("android.net.vpn.SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingFragment.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                SettingFragment settingFragment2 = (SettingFragment) obj;
                settingFragment2.presenter.setEngLanguage(z);
                // The activity is recreated so the language change takes effect.
                settingFragment2.getActivity().recreate();
                return;
            case 2:
                SettingFragment settingFragment3 = (SettingFragment) obj;
                int i3 = SettingFragment.SCREEN_ID;
                // While adRetryPending is set, the protocol buttons are set back instead of
                // changing the mode; this branch passes the inverted value.
                if (!App.adRetryPending) {
                    settingFragment3.presenter.setProtocolMode(!z);
                    return;
                } else {
                    // Setting a button checked here calls these listeners again.
                    settingFragment3.firstProtocolButton.setChecked(!z);
                    settingFragment3.secondProtocolButton.setChecked(z);
                    return;
                }
            case 3:
                SettingFragment settingFragment4 = (SettingFragment) obj;
                if (z) {
                    NearbyAPIHelper nearbyAPIHelper = settingFragment4.nearbyHelper;
                    // If permission is granted and Bluetooth is on, a TV discovers and any other
                    // device advertises. Otherwise
                    // permissions are requested and the switch stays off while Bluetooth is off.
                    if (nearbyAPIHelper.hasPermissions()) {
                        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (defaultAdapter != null && defaultAdapter.isEnabled()) {
                            try {
                                settingFragment4.nearbyHelper.checkPermissionsAndDiscover(settingFragment4.requireActivity());
                            } catch (Exception e2) {
                                // A failure to start is logged and sets the switch back off.
                                e2.printStackTrace();
                                settingFragment4.nearbySwitch.setChecked(false);
                                return;
                            }
                            settingFragment4.nearbySwitch.setChecked(true);
                            return;
                        }
                    }
                    settingFragment4.nearbyHelper.checkPermissionsAndDiscover(settingFragment4.requireActivity());
                    BluetoothAdapter defaultAdapter2 = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter2 == null || !defaultAdapter2.isEnabled()) {
                        settingFragment4.nearbySwitch.setChecked(false);
                        Toast.makeText(settingFragment4.requireActivity(), "Required to TURN ON Bluetooth.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
                // Unchecking ends a permission poll, stops advertising and discovery and drops any
                // endpoint, clearing each flag so a second stop does nothing.
                NearbyAPIHelper nearbyAPIHelper3 = settingFragment4.nearbyHelper;
                nearbyAPIHelper3.handler.removeCallbacksAndMessages(null);
                if (nearbyAPIHelper3.connected) {
                    nearbyAPIHelper3.connectionsClient.stopAdvertising();
                    nearbyAPIHelper3.connected = false;
                    Log.d("NearbyAPIHelper", "Stopped advertising.");
                }
                if (nearbyAPIHelper3.discovering) {
                    nearbyAPIHelper3.connectionsClient.stopDiscovery();
                    nearbyAPIHelper3.discovering = false;
                    Log.d("NearbyAPIHelper", "Stopped discovering.");
                }
                String str = nearbyAPIHelper3.endpointId;
                if (str != null) {
                    nearbyAPIHelper3.connectionsClient.disconnectFromEndpoint(str);
                    Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + nearbyAPIHelper3.endpointId);
                    nearbyAPIHelper3.endpointId = null;
                    return;
                }
                return;
            case 4:
                ((SettingFragment) obj).presenter.setStartVpn(z);
                return;
            case 5:
                SettingFragment settingFragment5 = (SettingFragment) obj;
                // Ping-server and find-min-clients exclude each other; the other box is cleared
                // and its setting saved.
                if (z && settingFragment5.findMinClientsCheck.isChecked()) {
                    settingFragment5.findMinClientsCheck.setChecked(false);
                    settingFragment5.presenter.setFindMinClientsServer(false);
                }
                if (!settingFragment5.pingServerCheck.isChecked() && !settingFragment5.findMinClientsCheck.isChecked()) {
                    settingFragment5.setServerListEnabled(true);
                }
                // Saved last, after the list state has been updated.
                settingFragment5.presenter.setPingServer(z);
                return;
            case 6:
                ((SettingFragment) obj).presenter.setDisconnectNotify(z);
                return;
            case 7:
                ((SettingFragment) obj).presenter.setSortByPing(z);
                return;
            case 8:
                ((SettingFragment) obj).presenter.setGroupByCountry(z);
                return;
            case 9:
                SettingFragment settingFragment6 = (SettingFragment) obj;
                settingFragment6.presenter.setPushAlways(z);
                // The activity may be null if the fragment is detached; the setting is still
                // saved.
                if (settingFragment6.getActivity() != null) {
                    ((NavigationActivity) settingFragment6.getActivity()).changeStatusService(z);
                    return;
                }
                return;
            case 10:
                SettingFragment settingFragment7 = (SettingFragment) obj;
                int i4 = SettingFragment.SCREEN_ID;
                if (!App.adRetryPending) {
                    settingFragment7.presenter.setProtocolMode(z);
                    return;
                } else {
                    settingFragment7.firstProtocolButton.setChecked(z);
                    settingFragment7.secondProtocolButton.setChecked(!z);
                    return;
                }
            default:
                // The chip's own forwarding to its listeners is Material's internal code, which
                // keeps its listeners private; the app never builds this listener for a chip.
                return;
        }
    }
}
