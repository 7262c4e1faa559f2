/*
 * Callbacks the server list presenter uses to push the filtered list, count, service chips, ping
 * completion, navigation and upgrade prompts to the screen.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface ServerListView extends BaseView
{
    void setLoadingVisible(boolean visible);

    void showServers(List servers);

    void showServerCount(int count);

    void onPingCompleted();

    void showServiceFilters(ArrayList filters);

    void navigateToDashboard(String serverIp);

    void showUpgradeDialog(Server server);
}
