/*
 * Presenter contract for the server list screen: it takes filter changes, server selection and
 * favorite toggles from the view.
 */
package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

public interface ServerListPresenter extends Presenter<ServerListView>
{
    void setServiceFilter(String service);

    void selectServer(Server server);

    void toggleFavorite(Server server);

    void clearServiceFilter();

    void setFilter(Filter filter);
}
