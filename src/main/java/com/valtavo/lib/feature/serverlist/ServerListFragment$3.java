package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * Click handler for the grouped adapter. Its behaviour matches ServerListFragment$2.
 */
class ServerListFragment$3 implements ServerListAdapter2.OnItemClickListener
{
    private final ServerListFragment fragment;

    ServerListFragment$3(ServerListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServerClick(Server server)
    {
        if(App.adRetryPending)
        {
            fragment.showMessage(fragment.getActivity(), "Disconnect before select");
            return;
        }
        // Selection runs before the ad, so a failure while showing the ad cannot undo it.
        fragment.presenter.selectServer(server);
        try
        {
            // The interstitial appears only for non-PRO servers, and errors are only logged.
            if(server.getStatus() != Status.PRO) ((NavigationActivity)fragment.getActivity()).showInterstitialAd();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFavoriteClick(Server server)
    {
        fragment.presenter.toggleFavorite(server);
    }
}
