/*
 * Routes results and errors of the dashboard's RxJava streams back into DashboardPresenterImpl.
 * Each instance holds the presenter and a caseId. accept casts its argument to what that case
 * expects: a Throwable, a server list, an IP string, ad settings, a timer value, a pro-check
 * reply, a connection flag, FAQ items or history items. The cases update presenter fields, static
 * App flags and SharedPreferences, then call DashboardView methods, most of them only after
 * isViewAttached. PresenterRunnable builds instances for cases 10, 12, 13 and 14 as success and
 * error callbacks.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.SharedCallbacks;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.injection.NetworkModule;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class PresenterConsumer implements Consumer {
    public final int caseId;
    public final DashboardPresenterImpl presenter;

    public PresenterConsumer(DashboardPresenterImpl presenter, int caseId) {
        this.caseId = caseId;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object t) {
        DashboardPresenterImpl presenter = this.presenter;
        switch (this.caseId) {
            case 0:
                {
                    // Case 0 shows a generic error, and any exception thrown by the view call is
                    // swallowed so the callback does not rethrow.
                    try {
                        if (presenter.isViewAttached()) {
                            ((DashboardView) presenter.view).showError();
                        }
                        String message = App.errorMessage;
                    } catch (Exception ignored) {
                    }
                    return;
                }
            case 1:
                {
                    // Case 1 checks a fresh server list against the current server, matching on
                    // both IP and type. Nothing changes when there is no current server or when a
                    // match is found.
                    List list = (List) t;
                    try {
                        Server current = presenter.currentServer;
                        if (current != null) {
                            Iterator iterator = list.iterator();
                            Server fallback;
                            Server match;
                            // Walks the list until an entry shares the current server's IP and
                            // type; running off the end leaves match null.
                            do {
                                boolean hasNext = iterator.hasNext();
                                fallback = null;
                                if (!hasNext) {
                                    match = null;
                                    break;
                                }
                                match = (Server) iterator.next();
                            } while (!match.getIp().equals(current.getIp()) || match.getType() != current.getType());
                            // The current server is no longer listed: switch to the first free one
                            if (match == null) {
                                // Example: if the current server is gone and the first FREE entry
                                // sits at index 1, that entry becomes both App.selectedServer and
                                // currentServer. With no FREE entry, fallback stays null and null
                                // is stored and shown.
                                for (Server candidate : (List<Server>) list) {
                                    if (candidate.getStatus() == Status.FREE) {
                                        fallback = candidate;
                                        break;
                                    }
                                }
                                App.selectedServer = fallback;
                                presenter.currentServer = fallback;
                                ((DashboardView) presenter.view).showServer(fallback);
                                return;
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 2:
                {
                    // Case 2 starts the progress indicator while a view is attached.
                    if (presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).showProgress(true);
                    }
                    return;
                }
            case 3:
                {
                    // Case 3 runs once a connection reports its IP, and it first hides the
                    // connecting indicator.
                    String ip = (String) t;
                    if (presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).hideConnecting();
                    }
                    if (presenter.isViewAttached()) {
                        // If a stop was requested while connecting, the connection is torn down
                        // instead of being recorded.
                        boolean stopRequested = App.stopRequested;
                        if (stopRequested) {
                            presenter.disconnect();
                        } else {
                            ((DashboardView) presenter.view).updateConnectionState(ip, true, stopRequested);
                            // Records the connection in history, stamped with the current time and
                            // the current server. The save is observed on the Android main thread,
                            // with SharedCallbacks 19 and 20 as its success and error handlers.
                            List history = Collections.singletonList(new HistoryItem(Long.valueOf(System.currentTimeMillis()),
                                    presenter.currentServer));
                            SingleSubscribeOn on = presenter.repository.addHistory(history).g(Schedulers.c);
                            Scheduler scheduler = AndroidSchedulers.mainThread();
                            Single single = new SingleObserveOn<>(on, scheduler);
                            SharedCallbacks onSuccess = new SharedCallbacks(19);
                            SharedCallbacks onError = new SharedCallbacks(20);
                            single.b(new ConsumerSingleObserver<>(onSuccess, onError));
                            Server current = presenter.currentServer;
                            if (current != null) {
                                ((DashboardView) presenter.view).showServerName(current.getName());
                            }
                            // The IP shown prefers App.selectedServer and falls back to the
                            // presenter's current server; if both are null, no IP is shown.
                            Server server = App.selectedServer;
                            if (server != null || (server = presenter.currentServer) != null) {
                                ((DashboardView) presenter.view).showIp(server.getIp());
                            }
                            Server connected = presenter.currentServer;
                            SettingPreferences settingPreferences = presenter.settingPreferences;
                            // Persists the connected server as JSON under key_connect_server.
                            String json = settingPreferences.gson.toJson(connected);
                            SharedPreferences preferences = settingPreferences.preferences;
                            preferences.edit().putString("key_connect_server", json).apply();
                            // key_first_start is written only while it still reads 0, so it keeps
                            // the time of the first connection.
                            if (preferences.getLong("key_first_start", 0L) == 0L) {
                                preferences.edit().putLong("key_first_start", new Date().getTime()).apply();
                            }
                            // Count successful connections to decide when to ask for a rating
                            preferences.edit()
                                    .putLong("key_last_rate_us_counter",
                                    preferences.getLong("key_last_rate_us_counter", 0L) + 1L).apply();
                            // The counter starts from 0 and is raised before these checks, so the
                            // first connection reads 1. The dialog appears at every 21st
                            // connection (21, 42, 63). The full screen appears at every 50th while
                            // key_show_rate_us_screen is unset or true. At 1050 both fire.
                            if (preferences.getLong("key_last_rate_us_counter", 0L) % 21L == 0L && presenter.isViewAttached()) {
                                ((DashboardView) presenter.view).showRateUsDialog();
                            }
                            if (preferences.getBoolean("key_show_rate_us_screen", true)
                                    && preferences.getLong("key_last_rate_us_counter", 0L) % 50L == 0L && presenter.isViewAttached()) {
                                ((DashboardView) presenter.view).showRateUsScreen();
                            }
                        }
                    }
                    return;
                }
            // Cases 4, 8 and 13 all pass the error to handleError.
            case 4:
                presenter.handleError((Throwable) t);
                return;
            case 5:
                {
                    // Case 5 stores the new ad settings on the presenter and in the repository,
                    // then reconciles the Google ads state. A google value of 1 starts ads only if
                    // App.googleAdsEnabled is false; 0 resets them only if it is true; any other
                    // value, such as 2, leaves them alone. onAdSettingsResult runs on every path.
                    AdSettings settings = presenter.adSettings = (AdSettings) t;
                    Repository repository = presenter.repository;
                    repository.saveAdSettings(settings);
                    if (presenter.adSettings.getGoogle() == 1 && !App.googleAdsEnabled) {
                        repository.initAds(false);
                        App.googleAdsEnabled = true;
                    }
                    if (presenter.adSettings.getGoogle() == 0 && App.googleAdsEnabled) {
                        NetworkModule.resetAds(App.instance);
                        App.googleAdsEnabled = false;
                    }
                    presenter.onAdSettingsResult();
                    return;
                }
            // Case 6 leaves the ad settings untouched and only continues with onAdSettingsResult.
            case 6:
                {
                    presenter.onAdSettingsResult();
                    return;
                }
            // Cases 7 and 12 both hand the list to onServersReceived.
            case 7:
                DashboardPresenterImpl.onServersReceived(presenter, (List) t);
                return;
            case 8:
                presenter.handleError((Throwable) t);
                return;
            case 9:
                {
                    // Case 9 forwards each timer value to the view while preferences report
                    // connected.
                    Long timer = (Long) t;
                    if (presenter.settingPreferences.isConnected() && presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).updateTimer(timer);
                    }
                    return;
                }
            case 10:
                {
                    // Case 10 marks the pro check done. A status of 0 shows the non-pro state, and
                    // any other status changes nothing on screen.
                    CheckProResponse proResponse = (CheckProResponse) t;
                    App.proChecked = true;
                    if (proResponse.getStatus() == 0 && presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).showProStatus(Boolean.FALSE);
                    }
                    return;
                }
            case 11:
                {
                    // Case 11 handles the connection check. True restores the connected state from
                    // the server saved in preferences and clears connectRequested; false changes
                    // nothing.
                    Boolean connected = (Boolean) t;
                    Log.w("DashboardPresenterImpl", "checkConnection: " + connected);
                    if (connected) {
                        App.connected = true;
                        presenter.connectRequested = false;
                        presenter.currentServer = presenter.settingPreferences.getConnectServer();
                        if (presenter.isViewAttached()) {
                            ((DashboardView) presenter.view).showServer(presenter.currentServer);
                            ((DashboardView) presenter.view).showIp(presenter.currentServer.getIp());
                        }
                    }
                    return;
                }
            case 12:
                DashboardPresenterImpl.onServersReceived(presenter, (List) t);
                return;
            case 13:
                presenter.handleError((Throwable) t);
                return;
            case 14:
                {
                    // Case 14 caches the FAQ list as JSON together with the fetch time;
                    // PresenterRunnable case 9 only requests the FAQ again while key_faq is empty.
                    List list = (List) t;
                    String json = new Gson().toJson(list);
                    SettingPreferences settingPreferences = presenter.settingPreferences;
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences preferences = settingPreferences.preferences;
                    preferences.edit().putLong("key_faq_time", currentTimeMillis).apply();
                    preferences.edit().putString("key_faq", json).apply();
                    return;
                }
            default:
                {
                    // The default case restores the last used server from history, taking the item
                    // at index 0.
                    List list = (List) t;
                    HistoryItem item = (HistoryItem) list.get(0);
                    // Newest history entry first
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Sorting by time in descending order uses an API 24 call; on older
                        // versions the item at index 0 is taken in the order the list arrived.
                        list.sort(Comparator.comparingLong(new HistoryItemTimeFunction(0)).reversed());
                        item = (HistoryItem) list.get(0);
                    }
                    Server server = presenter.currentServer = item.getServer();
                    ((DashboardView) presenter.view).showServer(server);
                    // loadingHistory is cleared only after the server has been set and shown.
                    presenter.loadingHistory = false;
                    return;
                }
        }
    }
}
