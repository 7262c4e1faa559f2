package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

import java.util.List;

/**
 * The settings screen; the presenter calls these methods to show stored values.
 */
public interface SettingView extends BaseView {
    void setDisconnectNotifyChecked(boolean z);

    void setEngChecked(boolean z);

    void setFindMinClientsChecked(boolean z);

    void setGroupByCountryChecked(boolean z);

    void setPingServerChecked(boolean z);

    void setProtocolModeChecked(boolean z);

    void setPushAlwaysChecked(boolean z);

    /**
     * Passing false locks manual server selection while an automatic mode is on.
     */
    void setServerListEnabled(boolean z);

    void setSortByPingChecked(boolean z);

    void showSelectedServer(Server server);

    void showServers(List list);

    void showStartVpn(boolean z);
}
