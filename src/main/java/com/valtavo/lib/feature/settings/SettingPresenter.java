/*
 * Contract between the settings screen and its presenter: one setter per stored setting, plus
 * actions to reset, reload, show and select servers. setProtocolMode takes true to mean protocol
 * zero.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

public interface SettingPresenter extends Presenter<SettingView> {
    void resetServerList();

    void selectServer(Server server);

    void setDisconnectNotify(boolean enabled);

    void setEngLanguage(boolean enabled);

    void setFindMinClientsServer(boolean enabled);

    void setGroupByCountry(boolean enabled);

    void setPingServer(boolean enabled);

    void setProtocolMode(boolean protocolZero);

    void setPushAlways(boolean enabled);

    void setSortByPing(boolean enabled);

    void setStartVpn(boolean enabled);

    void showServers();
}
