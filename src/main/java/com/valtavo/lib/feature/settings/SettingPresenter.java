package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

/**
 * Each boolean setter stores one user setting; showServers and resetServerList deal with the
 * cached server list.
 */
public interface SettingPresenter extends Presenter<SettingView> {
    void resetServerList();

    void selectServer(Server server);

    void setDisconnectNotify(boolean z);

    void setEngLanguage(boolean z);

    void setFindMinClientsServer(boolean z);

    void setGroupByCountry(boolean z);

    void setPingServer(boolean z);

    void setProtocolMode(boolean z);

    void setPushAlways(boolean z);

    void setSortByPing(boolean z);

    void setStartVpn(boolean z);

    void showServers();
}
