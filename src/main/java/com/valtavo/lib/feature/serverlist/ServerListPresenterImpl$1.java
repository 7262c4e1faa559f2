package com.valtavo.lib.feature.serverlist;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.PingUtils;

/**
 * Records ping results on the cached servers. When every server has answered, a refresh is posted
 * to the main thread.
 */
class ServerListPresenterImpl$1 implements PingHelper.PingListener
{
    final ServerListPresenterImpl presenter;

    ServerListPresenterImpl$1(ServerListPresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onPingSuccess(String url, long latency)
    {
        presenter.pingCount++;
        for(Server s : presenter.servers)
        {
            String httpIp = "http://" + s.getIp();
            if(httpIp.equals(url))
            {
                s.setPing((float)latency);
                s.setSignal(PingUtils.signalFromPing((float)latency));
                break;
            }
        }
        // Completion is detected when the count equals servers.size(). If that list changes during
        // a ping run, the refresh may never fire or may fire early.
        if(presenter.pingCount == presenter.servers.size())
        {
            new Handler(Looper.getMainLooper()).post(new ServerListRefreshRunnable(this, 1));
        }
    }

    @Override
    public void onPingFailed(String url, String reason)
    {
        presenter.pingCount++;
        for(Server s : presenter.servers)
        {
            String httpIp = "http://" + s.getIp();
            if(httpIp.equals(url))
            {
                // A failed ping is stored as 999 ms, so that server ranks as the slowest.
                s.setPing(999.0F);
                s.setSignal(PingUtils.signalFromPing(999.0F));
                break;
            }
        }
        if(presenter.pingCount == presenter.servers.size())
        {
            new Handler(Looper.getMainLooper()).post(new ServerListRefreshRunnable(this, 0));
        }
        Log.d("TAG", "onPingComplete: " + url + " " + reason);
    }
}
