/*
 * Shows the stored settings and passes the user's changes on to the presenter. onAttach keeps the
 * Context, and onViewCreated finds the widgets and attaches the presenter, which fills them
 * through the SettingView setters. It then sets the theme group and the Nearby helper and finally
 * installs the listeners, so filling the widgets fires nothing. Each listener instance carries a
 * number naming the widget it serves. onDestroyView detaches the presenter and stops the Nearby
 * handler, so it relies on onViewCreated having created nearbyHelper.
 */
package com.valtavo.lib.feature.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * The settings screen: stored toggles, theme, protocol, default server, Nearby share and the
 * system VPN and battery settings.
 */
public class SettingFragment extends BaseFragment implements SettingView, View.OnClickListener {
    public static int SCREEN_ID;

    /**
     * The fragment injector in DaggerAppComponent sets this to a new SettingPresenterImpl at each
     * injection.
     */
    @Inject
    public SettingPresenter presenter;
    /**
     * This object is separate from the one given to the presenter, because each get of the
     * unscoped SettingPreferences provider builds a new instance.
     */
    @Inject
    public SettingPreferences settingPreferences;

    /**
     * The AlertDialog in showServers uses this Context, so that dialog needs the fragment to have
     * been attached.
     */
    public Context context;
    /**
     * This is created in onViewCreated and used again in onDestroyView, so it is null before the
     * view exists.
     */
    public NearbyAPIHelper nearbyHelper;
    public CompoundButton nearbySwitch, firstProtocolButton, secondProtocolButton, findMinClientsCheck, pingServerCheck;
    public CompoundButton engSwitch, startVpnSwitch, disconnectNotifySwitch, sortByPingSwitch, groupByCountrySwitch, pushAlwaysSwitch, alwaysOnSwitch;
    public TextView selectedServerText;
    public View progress;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        engSwitch = view.findViewById(R.id.switch_eng);
        firstProtocolButton = view.findViewById(R.id.first_protocol);
        secondProtocolButton = view.findViewById(R.id.second_protocol);
        nearbySwitch = view.findViewById(R.id.switch_nearby);
        startVpnSwitch = view.findViewById(R.id.switch_start_vpn);
        pingServerCheck = view.findViewById(R.id.check_ping_server);
        findMinClientsCheck = view.findViewById(R.id.check_find_min_clients);
        disconnectNotifySwitch = view.findViewById(R.id.switch_disconnect_notify);
        sortByPingSwitch = view.findViewById(R.id.switch_sort_by_ping);
        groupByCountrySwitch = view.findViewById(R.id.switch_group_by_country);
        pushAlwaysSwitch = view.findViewById(R.id.switch_push_always);
        alwaysOnSwitch = view.findViewById(R.id.switch_always_on);
        selectedServerText = view.findViewById(R.id.selected_server);
        progress = view.findViewById(R.id.settings_progress);

        // The stored values are shown before the listeners are set, so showing them saves nothing.
        presenter.attachView(this);
        // This reads the check boxes after attachView has run. The server choice is enabled only
        // when neither ping-server nor find-min-clients is checked, for example both off gives
        // true and either on gives false.
        setServerListEnabled(!pingServerCheck.isChecked() && !findMinClientsCheck.isChecked());
        // A stored 1 selects light and 2 selects dark. Any other value selects auto, including the
        // default 0 when nothing is stored, so 5 also gives auto.
        int theme = settingPreferences.preferences.getInt("key_theme", 0);
        RadioGroup themeGroup = view.findViewById(R.id.theme_group);
        themeGroup.check(theme == 1 ? R.id.light : theme == 2 ? R.id.dark : R.id.auto);
        // The listener is set after check() so that showing the stored theme does not write it
        // back.
        themeGroup.setOnCheckedChangeListener(new ThemeRadioListener(this, settingPreferences));

        SettingNearbyListener nearbyListener = new SettingNearbyListener(this);
        // The stored "key_code" is passed to the helper, with an empty string when no code has
        // been stored.
        nearbyHelper = new NearbyAPIHelper(requireActivity(), settingPreferences.preferences.getString("key_code", ""), nearbyListener);
        // The same listener object also receives advertising changes, so the Nearby switch follows
        // the helper's real state.
        nearbyHelper.advertisingListener = nearbyListener;

        // The number given to each SettingCheckedChangeListener or SettingClickListener names the
        // widget it serves. The protocol buttons use 2 and 10 for checks and 1 and 2 for clicks.
        alwaysOnSwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 0));
        engSwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 1));
        firstProtocolButton.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 2));
        secondProtocolButton.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 10));
        firstProtocolButton.setOnClickListener(new SettingClickListener(this, 1));
        secondProtocolButton.setOnClickListener(new SettingClickListener(this, 2));
        nearbySwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 3));
        startVpnSwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 4));
        pingServerCheck.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 5));
        disconnectNotifySwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 6));
        sortByPingSwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 7));
        groupByCountrySwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 8));
        pushAlwaysSwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 9));
        // Find-min-clients reacts to clicks, not to check changes, so setFindMinClientsChecked
        // from the presenter does not trigger it and only a user tap does.
        findMinClientsCheck.setOnClickListener(new SettingClickListener(this, 5));
        selectedServerText.setOnClickListener(new SettingClickListener(this, 0));
        view.findViewById(R.id.reset_server_list).setOnClickListener(new SettingClickListener(this, 3));
        view.findViewById(R.id.buy_code).setOnClickListener(new SettingClickListener(this, 4));
        view.findViewById(R.id.battery_optimization).setOnClickListener(new SettingClickListener(this, 6));
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        // The Nearby permission poll ends with the screen.
        nearbyHelper.handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The server choice: opens the list of servers the account may use.
     */
    @Override
    public void onClick(View view) {
        presenter.showServers();
    }

    /**
     * The always-on switch only opens the explanation; it is turned back off without opening the
     * system settings a second time.
     */
    public void onVpnDialogDismissed() {
        // The no-op listener must be in place before setChecked(false), or listener 0 would fire
        // again. The real listener is put back afterwards.
        alwaysOnSwitch.setOnCheckedChangeListener(new EmptyCheckedChangeListener());
        alwaysOnSwitch.setChecked(false);
        alwaysOnSwitch.setOnCheckedChangeListener(new SettingCheckedChangeListener(this, 0));
    }

    @Override
    public void showServers(List list) {
        // Each element is cast to Server, so a list holding anything else throws
        // ClassCastException here.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Server) list.get(i)).getName();
        }
        // Dialog rows keep list order, so the tapped row index picks the same list element. For
        // example, with the list [A, B], tapping row 1 selects B.
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> presenter.selectServer((Server) list.get(which)))
                .show();
    }

    @Override
    public void showSelectedServer(Server server) {
        selectedServerText.setText(server.getName());
    }

    @Override
    public void setServerListEnabled(boolean enabled) {
        // A disabled text view takes no clicks, so the server list cannot be opened while an
        // automatic choice is on.
        selectedServerText.setEnabled(enabled);
    }

    @Override
    public void setDisconnectNotifyChecked(boolean checked) {
        disconnectNotifySwitch.setChecked(checked);
    }

    @Override
    public void setEngChecked(boolean checked) {
        engSwitch.setChecked(checked);
    }

    @Override
    public void setFindMinClientsChecked(boolean checked) {
        findMinClientsCheck.setChecked(checked);
    }

    @Override
    public void setGroupByCountryChecked(boolean checked) {
        groupByCountrySwitch.setChecked(checked);
    }

    @Override
    public void setPingServerChecked(boolean checked) {
        pingServerCheck.setChecked(checked);
    }

    /**
     * The second button stands for protocol 0, the first for protocol 1.
     */
    @Override
    public void setProtocolModeChecked(boolean protocolZero) {
        // Exactly one of the two buttons ends up checked. Once the listeners are set, each call
        // fires its listener whenever the state actually changes.
        secondProtocolButton.setChecked(protocolZero);
        firstProtocolButton.setChecked(!protocolZero);
    }

    @Override
    public void setPushAlwaysChecked(boolean checked) {
        pushAlwaysSwitch.setChecked(checked);
    }

    @Override
    public void setSortByPingChecked(boolean checked) {
        sortByPingSwitch.setChecked(checked);
    }

    @Override
    public void setStartVpnChecked(boolean checked) {
        startVpnSwitch.setChecked(checked);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // GONE also removes the spinner's space from the layout, unlike INVISIBLE.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // An error only ends the progress display; no message is shown from here.
        hideProgress();
    }
}
