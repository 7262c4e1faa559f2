/*
 * Backs the settings screen. attachView reads every stored setting with its default, pushes it
 * into the view, then loads servers. Each setter writes one preference, and some also update
 * linked settings or the view. resetServerList and reloadServers build the same RxJava Single from
 * Repository: take the first emission or an empty list, pass it through a ServerListHandler on the
 * io scheduler, then deliver it on the main thread to ServerListHandler success and error
 * consumers. Each subscription is added to the inherited disposables.
 */
package com.valtavo.lib.feature.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenterImpl extends BasePresenter<SettingView> implements SettingPresenter {
    /**
     * FREE when repository.getAccountType() returns 0 and PRO for any other value; set again on
     * each attachView.
     */
    public Status accountStatus;
    public Server selectedServer;
    /**
     * Starts empty, and showServers does nothing until this list holds at least one server.
     */
    public List servers = new ArrayList();
    public final Preferences preferences;
    public final Repository repository;
    public final SettingPreferences settingPreferences;

    public SettingPresenterImpl(Repository repository, SettingPreferences settingPreferences, Preferences preferences) {
        this.repository = repository;
        this.settingPreferences = settingPreferences;
        this.preferences = preferences;
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setDisconnectNotify(boolean enabled) {
        // apply() writes to disk asynchronously, but the new value is visible at once to readers
        // of the same SharedPreferences.
        this.settingPreferences.preferences.edit().putBoolean("key_disconnect_notify", enabled).apply();
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void showServers() {
        if (isViewAttached() && !this.servers.isEmpty()) {
            this.view.showServers(this.servers);
        }
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void resetServerList() {
        // Zeroes the last-load time for both flag values and clears the repository cache before
        // requesting a load with true.
        this.preferences.setLastLoadTime(0, false);
        this.preferences.setLastLoadTime(0, true);
        this.repository.clearCache();
        Flowable flowable = this.repository.loadServers(true);
        // first(new ArrayList()) yields the first emitted list, or the empty list if the Flowable
        // completes without emitting.
        Single firstOrEmpty = flowable.first(new ArrayList());
        // Handler type 0 serves as the flatMap function on the io scheduler and again as the
        // success consumer; type 1 receives errors.
        Single subscribed = new SingleFlatMap(firstOrEmpty, new ServerListHandler(this, 0)).subscribeOn(Schedulers.io());
        Single observed = new SingleObserveOn(subscribed, AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new ServerListHandler(this, 0), new ServerListHandler(this, 1));
        observed.subscribe(observer);
        // Kept so the subscription can be disposed along with the presenter's other work.
        this.disposables.add(observer);
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setSortByPing(boolean enabled) {
        this.settingPreferences.preferences.edit().putBoolean("key_sort_by_ping", enabled).apply();
        // Sort-by-ping and group-by-country exclude each other. The mutual calls stop after one
        // step because the partner is always called with false, which skips this branch.
        if (enabled) {
            setGroupByCountry(false);
            this.view.setGroupByCountryChecked(false);
        }
    }

    @Override // com.valtavo.lib.feature.base.BasePresenter, com.valtavo.lib.feature.base.Presenter
    public final void attachView(BaseView settingView) {
        super.attachView(settingView);
        this.accountStatus = this.repository.getAccountType() == 0 ? Status.FREE : Status.PRO;
        Server server = settingPreferences.getServer();
        this.selectedServer = server;
        if (server != null && isViewAttached()) {
            this.view.showSelectedServer(this.selectedServer);
        }
        // Defaults when nothing is stored: start VPN off, ping off, fewest clients on, disconnect
        // notify on, sort by ping on, group by country off, English off, push always off.
        boolean startVpn = settingPreferences.preferences.getBoolean("key_start_vpn", false);
        if (isViewAttached()) {
            this.view.setStartVpnChecked(startVpn);
        }
        boolean pingServer = settingPreferences.preferences.getBoolean("key_ping_server", false);
        if (isViewAttached()) {
            this.view.setPingServerChecked(pingServer);
        }
        boolean findMinClients = settingPreferences.preferences.getBoolean("key_find_min_clients_server", true);
        if (isViewAttached()) {
            this.view.setFindMinClientsChecked(findMinClients);
        }
        boolean disconnectNotify = settingPreferences.preferences.getBoolean("key_disconnect_notify", true);
        if (isViewAttached()) {
            this.view.setDisconnectNotifyChecked(disconnectNotify);
        }
        boolean sortByPing = settingPreferences.preferences.getBoolean("key_sort_by_ping", true);
        if (isViewAttached()) {
            this.view.setSortByPingChecked(sortByPing);
        }
        // This key string must match the one in setGroupByCountry exactly, or the two would read
        // and write different entries.
        boolean groupByCountry = settingPreferences.preferences.getBoolean("key_group_by_coutry", false);
        if (isViewAttached()) {
            this.view.setGroupByCountryChecked(groupByCountry);
        }
        boolean eng = settingPreferences.preferences.getBoolean("key_eng", false);
        if (isViewAttached()) {
            this.view.setEngChecked(eng);
        }
        this.view.setProtocolModeChecked(settingPreferences.isProtocolZero());
        // Push-always is kept in a separate preference_setting file opened with
        // MODE_MULTI_PROCESS, the same file setPushAlways commits to.
        boolean pushAlways = settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_push_always", false);
        if (isViewAttached()) {
            this.view.setPushAlwaysChecked(pushAlways);
        }
        // Servers are requested only after the view has been filled, using loadServers(false).
        reloadServers();
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setEngLanguage(boolean enabled) {
        this.settingPreferences.preferences.edit().putBoolean("key_eng", enabled).apply();
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setGroupByCountry(boolean enabled) {
        this.settingPreferences.preferences.edit().putBoolean("key_group_by_coutry", enabled).apply();
        if (enabled) {
            setSortByPing(false);
            this.view.setSortByPingChecked(false);
        }
    }

    public final void reloadServers() {
        Flowable flowable = this.repository.loadServers(false);
        Single firstOrEmpty = flowable.first(new ArrayList());
        // Same pipeline as resetServerList but without clearing anything first, using handler type
        // 1 for flatMap, 2 for success and 3 for errors.
        Single subscribed = new SingleFlatMap(firstOrEmpty, new ServerListHandler(this, 1)).subscribeOn(Schedulers.io());
        Single observed = new SingleObserveOn(subscribed, AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver(new ServerListHandler(this, 2), new ServerListHandler(this, 3));
        observed.subscribe(observer);
        this.disposables.add(observer);
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void selectServer(Server server) {
        // The server is stored as Gson JSON, together with the protocol selected at that moment
        // under protocol_for_default.
        String json = settingPreferences.gson.toJson(server);
        SharedPreferences sharedPreferences = settingPreferences.preferences;
        sharedPreferences.edit().putString("key_server", json).apply();
        sharedPreferences.edit().putInt("protocol_for_default", settingPreferences.getSelectedProtocol()).apply();
        // Choosing a server by hand turns off both ping and fewest-clients. Those setters disable
        // the list only when passed true, so the list is re-enabled explicitly below.
        setPingServer(false);
        setFindMinClientsServer(false);
        if (isViewAttached()) {
            this.view.setServerListEnabled(true);
            this.view.showSelectedServer(server);
        }
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setPingServer(boolean enabled) {
        // Turning on disables the server list; turning off leaves it as it is, and re-enabling is
        // left to callers such as selectServer.
        if (enabled && isViewAttached()) {
            this.view.setServerListEnabled(false);
        }
        this.settingPreferences.preferences.edit().putBoolean("key_ping_server", enabled).apply();
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setPushAlways(boolean enabled) {
        // commit() writes synchronously, unlike the apply() used for the other keys.
        this.settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).edit().putBoolean("key_push_always", enabled).commit();
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setStartVpn(boolean enabled) {
        this.settingPreferences.preferences.edit().putBoolean("key_start_vpn", enabled).apply();
        // Enabling clears App.adsEnabled; disabling leaves it as it was.
        if (enabled) {
            App.adsEnabled = false;
        }
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setFindMinClientsServer(boolean enabled) {
        if (enabled && isViewAttached()) {
            this.view.setServerListEnabled(false);
        }
        this.settingPreferences.preferences.edit().putBoolean("key_find_min_clients_server", enabled).apply();
    }

    @Override // com.valtavo.lib.feature.settings.SettingPresenter
    public final void setProtocolMode(boolean protocolZero) {
        // changed is computed before the write. Example: with protocol zero stored and
        // protocolZero false, changed is true, protocol 1 is stored and servers reload. Passing
        // the value already stored rewrites it without a reload.
        boolean changed = settingPreferences.isProtocolZero() != protocolZero;
        settingPreferences.setSelectedProtocol(!protocolZero ? 1 : 0);
        if (changed) {
            reloadServers();
        }
    }
}
