package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * Click handler for the flat list. A selection is refused while App.adRetryPending is set.
 */
class ServerListFragment$2 implements ServerListAdapter.OnItemClickListener
{
    private final ServerListFragment fragment;

    ServerListFragment$2(ServerListFragment fragment)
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
        // Selection goes to the presenter first, so an interstitial ad never blocks navigation or
        // the upgrade dialog.
        fragment.presenter.selectServer(server);
        try
        {
            // Only non-PRO servers trigger an interstitial. Failures are logged and never stop the
            // selection.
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
