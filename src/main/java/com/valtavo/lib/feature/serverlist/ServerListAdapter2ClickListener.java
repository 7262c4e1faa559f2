/*
 * Forwards a click on a row of the second server list adapter to that adapter's item listener,
 * with the mode fixed at construction deciding which callback runs for the captured server.
 */
package com.valtavo.lib.feature.serverlist;

import android.view.View;

import com.valtavo.lib.data.pojo.Server;

public final class ServerListAdapter2ClickListener implements View.OnClickListener
{
    private final int mode;
    private final ServerListAdapter2 adapter;
    private final Server server;


    public ServerListAdapter2ClickListener(ServerListAdapter2 adapter, Server server, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.server = server;
    }


    @Override
    public final void onClick(View view)
    {
        // Modes 0 and 3 select the server; modes 1, 2 and 4 and every other value toggle its
        // favorite state. The listener is read at click time, so it must be set before any click.
        switch(mode)
        {
            case 0:
                adapter.listener.onServerClick(server);
                break;
            case 1:
                adapter.listener.onFavoriteClick(server);
                break;
            case 2:
                adapter.listener.onFavoriteClick(server);
                break;
            case 3:
                adapter.listener.onServerClick(server);
                break;
            case 4:
                adapter.listener.onFavoriteClick(server);
                break;
            default:
                adapter.listener.onFavoriteClick(server);
                break;
        }
    }
}
