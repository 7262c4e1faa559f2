/*
 * Calls the settings presenter makes to mirror stored settings into the screen and to show
 * servers. setProtocolModeChecked takes true for protocol zero. setServerListEnabled(false) is
 * called while the ping or fewest-clients option is switched on.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

import java.util.List;

public interface SettingView extends BaseView {
    void setDisconnectNotifyChecked(boolean checked);

    void setEngChecked(boolean checked);

    void setFindMinClientsChecked(boolean checked);

    void setGroupByCountryChecked(boolean checked);

    void setPingServerChecked(boolean checked);

    void setProtocolModeChecked(boolean protocolZero);

    void setPushAlwaysChecked(boolean checked);

    void setServerListEnabled(boolean enabled);

    void setSortByPingChecked(boolean checked);

    void showSelectedServer(Server server);

    void showServers(List list);

    void setStartVpnChecked(boolean checked);
}
