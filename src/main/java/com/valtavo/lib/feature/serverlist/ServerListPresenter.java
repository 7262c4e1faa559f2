package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

/**
 * Operations the server list screen asks of its presenter. Every mutator re-filters the cached
 * server list.
 */
public interface ServerListPresenter extends Presenter<ServerListView>
{
    void setSearchQuery(String query);

    void selectServer(Server server);

    void toggleFavorite(Server server);

    void clearSearch();

    void setFilter(Filter filter);
}
