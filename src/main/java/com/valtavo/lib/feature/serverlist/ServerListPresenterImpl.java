/*
 * Loads servers from the repository on attach. On each change it rebuilds a display list: it
 * copies each server with its favorite flag, gathers the service names, and removes entries by
 * service, by tier and, once pinging is done, by speed. A ping run starts when the FAST filter is
 * first applied. A background thread pings every server, the listener writes latency and signal
 * into the stored servers, and after all have answered it posts a refresh to the main thread. The
 * view gets the list, the count and, when asked, the service chips.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.PingUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the loaded servers and the current service filter, filter and ping state, and pushes
 * filtered copies to the view.
 */
public class ServerListPresenterImpl extends BasePresenter<ServerListView> implements ServerListPresenter
{
    public final Repository repository;
    public final Preferences preferences;
    public final SettingPreferences settingPreferences;
    /**
     * The master list. Ping results write into these objects, while the view only gets copies
     * built in refreshServers.
     */
    public List<Server> servers = new ArrayList<>();
    /**
     * Empty means no service filter. The fragment reads this to decide whether to show the clear
     * control.
     */
    public String serviceFilter = "";
    public Boolean pingDone = Boolean.FALSE;
    public Filter filter = Filter.ALL;
    /**
     * Counts ping answers, success or failure, since the current run began. The run is complete
     * when it equals servers.size().
     */
    public int pingCount = 0;
    /** Set while a ping run goes on, so a refresh meanwhile starts no second run. */
    public boolean pinging = false;
    /**
     * FREE when the repository's subscription type is 0, and PRO for any other value; set on
     * attach and read by selectServer.
     */
    public Status status;


    public ServerListPresenterImpl(Preferences preferences, SettingPreferences settingPreferences, Repository repository)
    {
        this.repository = repository;
        this.preferences = preferences;
        this.settingPreferences = settingPreferences;
    }


    /**
     * Static so the ping thread's lambda can call it; results go to a PingResultListener that
     * holds this presenter.
     */
    public static void pingServers(ServerListPresenterImpl presenter, PingHelper pingHelper, List urls)
    {
        PingResultListener listener = new PingResultListener(presenter);
        pingHelper.pingAll(urls, listener);
    }


    @Override
    public void attachView(BaseView view)
    {
        super.attachView(view);
        Repository repo = repository;
        // The repository's server stream is subscribed on the io scheduler and observed on the
        // main thread, so the consumers can touch the view.
        Flowable flowable = repo.getServers(false);
        Flowable observed = flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // ServerListConsumer mode 0 runs on subscribe, mode 1 for each emitted item and mode 2 on
        // error.
        Flowable lifecycle = observed.doOnSubscribe(new ServerListConsumer(this, 0));
        Disposable subscriber = lifecycle.subscribe(new ServerListConsumer(this, 1), new ServerListConsumer(this, 2));
        // Tracked with the presenter's other subscriptions in disposables.
        disposables.add(subscriber);
        status = repo.getSubscriptionType() == 0 ? Status.FREE : Status.PRO;
    }


    @Override
    public void setServiceFilter(String service)
    {
        serviceFilter = service;
        refreshServers(false, false);
    }


    @Override
    public void selectServer(Server server)
    {
        if(!isViewAttached()) return;
        if(status == Status.FREE && server.getStatus() != Status.FREE)
        {
            ((ServerListView)view).showUpgradeDialog(server);
        }
        else
        {
            App.selectedServer = server;
            App.serverChanged = true;
            ((ServerListView)view).navigateToDashboard(server.getIp());
        }
    }


    /**
     * syncFilters also pushes the collected service names as chips. updateCache stamps the current
     * time as ping time, saves the servers and tells the view that pinging is done.
     */
    public void refreshServers(boolean syncFilters, boolean updateCache)
    {
        if(updateCache)
        {
            long timeMs = Calendar.getInstance().getTimeInMillis();
            settingPreferences.setPingTime(timeMs);
            repository.saveServers(servers);
        }
        ArrayList favoriteIps = preferences.getFavorites();
        List displayList = new ArrayList();
        HashSet availableServices = new HashSet();
        for(int i = 0; i < servers.size(); i++)
        {
            Server original = servers.get(i);
            if(original.getServices() != null)
            {
                // Splits on commas with any whitespace after them, so "a, b,c" gives a, b and c.
                // The set drops names repeated across servers.
                String[] tokens = original.getServices().split(",\\s*");
                HashSet services = new HashSet(Arrays.asList(tokens));
                availableServices.addAll(services);
            }
            // The stored object always ends with favorite false; only the copy sent to the view
            // carries the flag.
            original.setFavorite(false);
            Server copy = new Server(original);
            // A linear search of the favorite ips that stops at the first match or at the end.
            // With no favorites the copy stays unfavorited.
            int j = 0; do
            {
                if(j < favoriteIps.size())
                {
                    if(original.getIp().equals(favoriteIps.get(j)))
                    {
                        copy.setFavorite(true);
                        break;
                    }
                }
                else break;
                j++;
            }
            while(true);
            displayList.add(copy);
        }
        // removeIf needs API 24, so on older devices every filter is skipped and the full list is
        // shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            if(!serviceFilter.isEmpty()) displayList.removeIf(new ServerServicePredicate(this));
            if(filter != Filter.ALL)
            {
                if(filter == Filter.PRO) displayList.removeIf(new ServerFilterPredicate(0));
                if(filter == Filter.FREE) displayList.removeIf(new ServerFilterPredicate(1));
                if(filter == Filter.FAST)
                {
                    // The first FAST pass with no result yet starts a run, and the list stays
                    // unfiltered until it ends. While a run goes on nothing is removed; once
                    // pingDone is true, the mode 2 predicate is applied.
                    if(!pingDone && !pinging)
                    {
                        PingHelper pingHelper = new PingHelper();
                        pingCount = 0;
                        if(isViewAttached()) view.showProgress();
                        ArrayList urls = new ArrayList();
                        for(Server s : servers)
                        {
                            String httpIp = "http://" + s.getIp();
                            urls.add(httpIp);
                        }
                        // Ping results are collected by PingResultListener
                        if(!urls.isEmpty()) { pinging = true; new Thread(() -> pingServers(this, pingHelper, urls)).start(); }
                    }
                    else if(pingDone) displayList.removeIf(new ServerFilterPredicate(2));
                }
            }
        }
        if(isViewAttached())
        {
            // onPingCompleted comes before showServers, so the adapters already show ping values
            // when they redraw.
            if(updateCache) view.onPingCompleted();
            view.showServers(displayList);
        }
        try
        {
            // Without syncFilters the chips are left as they are.
            if(syncFilters && !availableServices.isEmpty())
            {
                ArrayList unique = new ArrayList(availableServices);
                if(isViewAttached()) view.showServiceFilters(unique);
            }
            else if(syncFilters)
            {
                view.showServiceFilters(null);
            }
        }
        catch(Exception e) { e.printStackTrace(); }
        if(!isViewAttached()) return;
        // The count of the filtered list, so 40 servers with 25 removed gives 15.
        view.showServerCount(displayList.size());
    }


    @Override
    public void toggleFavorite(Server server)
    {
        if(!isViewAttached()) return;
        ArrayList favorites = preferences.getFavorites();
        // Membership is tested by ip: a present ip is removed and an absent one is added.
        boolean isFav = favorites.contains(server.getIp());
        String ip = server.getIp();
        if(isFav) favorites.remove(ip);
        else favorites.add(ip);
        Set updatedSet = new HashSet(favorites);
        // Stored as a set, so order is not kept and a repeated ip is held once. commit writes
        // synchronously, before the refresh reads the favorites again.
        preferences.prefs.edit().putStringSet("key_favorite", updatedSet).commit();
        refreshServers(false, false);
    }


    @Override
    public void clearServiceFilter()
    {
        serviceFilter = "";
        refreshServers(false, false);
    }


    @Override
    public void setFilter(Filter filter)
    {
        this.filter = filter;
        refreshServers(false, false);
    }

    /**
     * Receives per-url ping results. Both callbacks count the answer and update the stored server
     * whose url matches.
     */
    static class PingResultListener implements PingHelper.PingListener
    {
        final ServerListPresenterImpl presenter;

        PingResultListener(ServerListPresenterImpl presenter)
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
                    s.setPing(latency);
                    s.setSignal(PingUtils.signalFromPing(latency));
                    break;
                }
            }
            // With 3 servers, the third answer of any kind brings pingCount to 3 and posts one
            // refresh to the main looper, because view calls must run on the UI thread.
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
                    // A failed ping is recorded as 999, and the signal is derived from that same
                    // value.
                    s.setPing(999.0F);
                    s.setSignal(PingUtils.signalFromPing(999.0F));
                    break;
                }
            }
            if(presenter.pingCount == presenter.servers.size())
            {
                // Mode 0 is passed here and mode 1 on success, so the runnable knows which
                // callback ended the run.
                new Handler(Looper.getMainLooper()).post(new ServerListRefreshRunnable(this, 0));
            }
            Log.d("TAG", "onPingComplete: " + url + " " + reason);
        }
    }
}
