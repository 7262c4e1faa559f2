/*
 * Forwards a click on a row of the first server list adapter to that adapter's item listener for
 * the server captured at construction.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

import com.valtavo.lib.data.pojo.Server;

public final class ServerListAdapterClickListener implements View.OnClickListener
{
    private final int mode;
    private final ServerListAdapter adapter;
    private final Server server;


    public ServerListAdapterClickListener(ServerListAdapter adapter, Server server, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.server = server;
    }


    @Override
    public final void onClick(View view)
    {
        // Mode 0 selects the server, and mode 1 and every other value toggle its favorite. The
        // adapter's listener is read at click time, not at construction.
        switch(mode)
        {
            case 0:
                adapter.listener.onServerClick(server);
                break;
            case 1:
                adapter.listener.onFavoriteClick(server);
                break;
            default:
                adapter.listener.onFavoriteClick(server);
                break;
        }
    }
}
