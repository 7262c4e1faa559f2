/*
 * Routes toggle changes on the settings screen to SettingFragment and its presenter, with the type
 * given at construction picking which setting the toggle controls. Types 0 to 10 cast the target
 * to SettingFragment, and any other type does nothing. Most types just store the new state through
 * a presenter setter. Others also keep paired controls consistent: the two protocol buttons, the
 * ping and fewest-clients options, and the Nearby switch against Bluetooth state. Types 2 and 10
 * refuse to store a protocol while App.adRetryPending is set.
 */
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

public final class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public SettingCheckedChangeListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            case 0: {
                SettingFragment fragment = (SettingFragment) target;
                // Turning on shows an explanatory dialog instead of acting. Its positive button
                // opens VPN settings through VpnSettingsClickListener, and any dismissal reaches
                // SettingDismissListener.
                if (isChecked) {
                    AlertDialog dialog = new AlertDialog.Builder(fragment.context).create();
                    dialog.setTitle("Configure VPN");
                    dialog.setMessage("If you want to disable VPN traffic leakage even if " + fragment.getString(2132017218) + " is disabled, then go to settings and enable \"Block connection without VPN\" for " + fragment.getString(2132017218) + ".");
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Go to settings", new VpnSettingsClickListener(fragment));
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogDismissListener(1));
                    dialog.setOnDismissListener(new SettingDismissListener(fragment));
                    dialog.show();
                    return;
                }
                // Turning off goes straight to the system VPN settings screen. If starting the
                // activity throws, the exception is printed and nothing else happens.
                try {
                    Intent intent = new Intent("android.net.vpn.SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 1: {
                SettingFragment fragment = (SettingFragment) target;
                fragment.presenter.setEngLanguage(isChecked);
                // recreate() rebuilds the host activity after the choice is stored. getActivity()
                // must not be null at this point.
                fragment.getActivity().recreate();
                return;
            }
            case 2: {
                SettingFragment fragment = (SettingFragment) target;
                // Example: with no retry pending, checking this button calls
                // setProtocolMode(false), which stores protocol 1 and reloads servers only if
                // protocol zero was selected before. With a retry pending nothing is stored, and
                // the two buttons are just set opposite to each other.
                if (!App.adRetryPending) {
                    fragment.presenter.setProtocolMode(!isChecked);
                    return;
                } else {
                    fragment.firstProtocolButton.setChecked(!isChecked);
                    fragment.secondProtocolButton.setChecked(isChecked);
                    return;
                }
            }
            case 3: {
                SettingFragment fragment = (SettingFragment) target;
                if (isChecked) {
                    NearbyAPIHelper nearbyHelper = fragment.nearbyHelper;
                    // If permission is granted and Bluetooth is on, a TV discovers and any other
                    // device advertises. Otherwise
                    // permissions are requested and the switch stays off while Bluetooth is off.
                    if (nearbyHelper.hasPermissions()) {
                        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (defaultAdapter != null && defaultAdapter.isEnabled()) {
                            try {
                                fragment.nearbyHelper.checkPermissionsAndStart(fragment.requireActivity());
                            } catch (Exception e2) {
                                // A failure to start is logged and sets the switch back off.
                                e2.printStackTrace();
                                fragment.nearbySwitch.setChecked(false);
                                return;
                            }
                            // Reached only when the start call returns without throwing.
                            fragment.nearbySwitch.setChecked(true);
                            return;
                        }
                    }
                    // Reached when permissions are missing or the adapter is absent or off. The
                    // start call still runs, and the switch is turned back off with a toast only
                    // if Bluetooth is absent or off afterwards. So once permission is granted and
                    // Bluetooth is on, the switch stays checked.
                    fragment.nearbyHelper.checkPermissionsAndStart(fragment.requireActivity());
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
                        fragment.nearbySwitch.setChecked(false);
                        Toast.makeText(fragment.requireActivity(), "Required to TURN ON Bluetooth.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
                // Unchecking ends a permission poll, stops advertising and discovery and drops any
                // endpoint, clearing each flag so a second stop does nothing.
                NearbyAPIHelper nearbyHelper = fragment.nearbyHelper;
                nearbyHelper.handler.removeCallbacksAndMessages(null);
                if (nearbyHelper.advertising) {
                    nearbyHelper.connectionsClient.stopAdvertising();
                    nearbyHelper.advertising = false;
                    Log.d("NearbyAPIHelper", "Stopped advertising.");
                }
                if (nearbyHelper.discovering) {
                    nearbyHelper.connectionsClient.stopDiscovery();
                    nearbyHelper.discovering = false;
                    Log.d("NearbyAPIHelper", "Stopped discovering.");
                }
                String endpointId = nearbyHelper.endpointId;
                if (endpointId != null) {
                    nearbyHelper.connectionsClient.disconnectFromEndpoint(endpointId);
                    // Logged before endpointId is cleared, so the message still carries the id.
                    Log.d("NearbyAPIHelper", "Disconnected from endpoint: " + nearbyHelper.endpointId);
                    nearbyHelper.endpointId = null;
                    return;
                }
                return;
            }
            case 4:
                ((SettingFragment) target).presenter.setStartVpn(isChecked);
                return;
            case 5: {
                SettingFragment fragment = (SettingFragment) target;
                // Ping and fewest-clients are kept exclusive. Turning ping on unchecks the other
                // box and also clears its stored value explicitly.
                if (isChecked && fragment.findMinClientsCheck.isChecked()) {
                    fragment.findMinClientsCheck.setChecked(false);
                    fragment.presenter.setFindMinClientsServer(false);
                }
                // The list is re-enabled only when neither option is checked, and
                // setPingServer(true) disables it again through the presenter. Example: checking
                // ping while fewest-clients is on ends with fewest-clients off and stored false,
                // ping stored true, and the list disabled.
                if (!fragment.pingServerCheck.isChecked() && !fragment.findMinClientsCheck.isChecked()) {
                    fragment.setServerListEnabled(true);
                }
                fragment.presenter.setPingServer(isChecked);
                return;
            }
            case 6:
                ((SettingFragment) target).presenter.setDisconnectNotify(isChecked);
                return;
            case 7:
                ((SettingFragment) target).presenter.setSortByPing(isChecked);
                return;
            case 8:
                ((SettingFragment) target).presenter.setGroupByCountry(isChecked);
                return;
            case 9: {
                SettingFragment fragment = (SettingFragment) target;
                fragment.presenter.setPushAlways(isChecked);
                // getActivity() is null once the fragment is detached, and then only the
                // preference is stored. The cast requires the host to be a NavigationActivity.
                if (fragment.getActivity() != null) {
                    ((NavigationActivity) fragment.getActivity()).changeStatusService(isChecked);
                    return;
                }
                return;
            }
            case 10: {
                SettingFragment fragment = (SettingFragment) target;
                // Counterpart of type 2 with the sense reversed: checked means protocol zero, so
                // with no retry pending setProtocolMode(true) stores protocol 0.
                if (!App.adRetryPending) {
                    fragment.presenter.setProtocolMode(isChecked);
                    return;
                } else {
                    fragment.firstProtocolButton.setChecked(isChecked);
                    fragment.secondProtocolButton.setChecked(!isChecked);
                    return;
                }
            }
            default:
                // The chip's own forwarding to its listeners is Material's internal code, which
                // keeps its listeners private; the app never builds this listener for a chip.
                return;
        }
    }
}
