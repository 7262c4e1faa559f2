package androidx.core.view.inputmethod;

import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.feature.settings.SettingFragment;

/**
 * The settings screen's Nearby listener: shows a message received from the other device and keeps
 * the Nearby switch in step with advertising.
 */
public final class b_2 implements NearbyAPIHelper.OnMessageReceivedListener {
    public final SettingFragment fragment;

    public b_2(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageReceived(String message) {
        fragment.showMessage(fragment.getActivity(), message);
    }

    public void f(boolean advertising) {
        fragment.nearbySwitch.setChecked(advertising);
    }
}
