package com.valtavo.lib.feature.settings;

import com.valtavo.lib.NearbyAPIHelper;

/**
 * The settings screen's Nearby listener: shows a message received from the other device and keeps
 * the Nearby switch in step with advertising.
 */
public final class SettingNearbyListener implements NearbyAPIHelper.OnMessageReceivedListener {
    public final SettingFragment fragment;

    public SettingNearbyListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageReceived(String message) {
        // The message is shown on whatever activity the fragment is in at the time.
        fragment.showMessage(fragment.getActivity(), message);
    }

    public void onAdvertisingChanged(boolean advertising) {
        // If the state changes and the listeners are set, this also runs the switch's change
        // listener, kind 3.
        fragment.nearbySwitch.setChecked(advertising);
    }
}
