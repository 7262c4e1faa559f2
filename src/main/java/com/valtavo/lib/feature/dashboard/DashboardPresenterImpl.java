/*
 * Presenter for a VPN dashboard screen. It loads the server list and ad settings, decides which
 * server to show (a stored default, the last server, the fastest by ping, or an IP from the ad
 * settings), fetches a config for that server and then fires the VPN start event. Attaching a view
 * starts one of two paths: with protocol zero it goes straight into observeStatus, otherwise
 * loadServers runs after 500 ms, and both feed the list into handleServerList. State is shared
 * between this object's public fields and static flags on App, so outcomes depend on the order in
 * which delayed handlers and Rx callbacks arrive. Subscriptions held in disposables outlive
 * releaseView, while viewDisposables is created anew on each attach and disposed on release.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.VpnStatusProvider;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.PingUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DashboardPresenterImpl extends BasePresenter<DashboardView> implements DashboardPresenter {

    public final Repository repository;
    public final Preferences preferences;
    public final SettingPreferences settings;
    /**
     * Replaced as a whole by handleServerList; it starts empty so lookups and pinging before the
     * first list simply find nothing.
     */
    public List<Server> servers = new ArrayList<>();
    /**
     * The server shown and used by stopVpn to fetch a config; findServerByIp also sets it on an
     * exact match.
     */
    public Server server;
    /**
     * Read from the "key_action" preference; handleServerList acts on "default", "country", "fast"
     * and "last", and observeStatus acts on any value containing "reconnect".
     */
    public String pendingAction;
    /**
     * Set only by the two-argument attachView and cleared by setMode; while non-empty,
     * applySavedServer returns at once and observeStatus skips reading the launch preferences.
     */
    public String savedServerIp;
    public Server defaultServer;
    /**
     * Set by the last branch of updateServerChoice and cleared by its other branches;
     * handleServerList uses it to prefer the ad-settings server.
     */
    public boolean fetchPending;
    public AdSettings cachedSettings;
    /**
     * From "key_find_min_clients_server", default true; while true, a forced updateServerChoice
     * does not apply the stored default server.
     */
    public boolean findMinClients;
    /**
     * True after a config has been saved by stopVpn, or after disconnect; onDisconnected acts only
     * while it is true.
     */
    public boolean configLoaded;
    /**
     * Stops onDisconnected from running twice; stopVpn clears it again after the next config is
     * saved.
     */
    public boolean disconnectHandled;
    public boolean pendingConnect;
    public boolean pingOnStart;
    public Disposable statusSubscriber;
    public String pendingServerId;
    /**
     * FREE or PRO once updateStatus has run; null before that, and null counts as non-PRO in every
     * check here.
     */
    public Status status;
    /**
     * Counts ping callbacks in pickFastestServer; it is reset to zero at the start of each run.
     */
    public int pingCount;
    /**
     * Created in attachView and disposed in releaseView; fetchAdSettings does nothing while it is
     * still null.
     */
    public CompositeDisposable viewDisposables;

    public DashboardPresenterImpl(Preferences preferences, SettingPreferences settings, Repository repository) {
        this.repository = repository;
        this.settings = settings;
        this.preferences = preferences;
    }

    @Override
    public final void disconnect() {
        AdSettings adSettings = this.settings.getAdSettings();
        String ip;
        // On phones the fallback server comes from the Fip fields; on TV it comes from the local
        // IP fields, and only when a current server is set and not local (getLocal() == 0). Without
        // stored ad settings there is no fallback.
        if (!PemGenerationException.isTelevision(App.instance) && adSettings != null) {
            ip = this.settings.isProtocolZero() ? adSettings.getFip() : adSettings
                    .getSsFip();
            // When the IP is absent, findServerByIp returns the first listed server without
            // changing this.server.
            App.selectedServer = this.findServerByIp(ip);
        }
        //For TV
        else if (adSettings != null && this.server != null && this.server.getLocal() == 0) {
            // Example: with status PRO and a non-empty local pro IP, that IP is looked up; with
            // FREE, or with an empty pro field, the plain local IP is used. isProtocolZero picks
            // the plain fields, otherwise the Ss-prefixed ones.
            ip = status != Status.FREE
                    && !TextUtils.isEmpty(this.settings.isProtocolZero() ? adSettings.getLocalProIp()
                    : adSettings.getSsLocalProIp())
                    ? this.settings.isProtocolZero() ? adSettings.getLocalProIp()
                    : adSettings.getSsLocalProIp()
                    : this.settings.isProtocolZero() ? adSettings.getLocalIp()
                    : adSettings.getSsLocalIp();
            App.selectedServer = this.findServerByIp(ip);
        }
        // stopVpn clears configLoaded and fetches a new config when the selection rules allow it.
        stopVpn();
        // Set after stopVpn has cleared it, so the disconnect event that follows still passes
        // onDisconnected's configLoaded check.
        configLoaded = true;
    }

    @Override
    public final void loadServers() {
        // Passes false, where scheduleServerLoad passes whether key_subscription_status_new is 1.
        // On error only the generic error is shown, and the list stays unchanged.
        repository.getServerList(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(servers -> handleServerList(servers), throwable -> {
                    if (isViewAttached()) view.showError();
                });
    }

    @Override
    public final void onDisconnected() {
        if (disconnectHandled) {
            return;
        }
        // A disconnect counts only after a config was loaded; otherwise the event is ignored and
        // disconnectHandled stays false.
        if (configLoaded) {
            disconnectHandled = true;
            if (isViewAttached()) {
                view.showStatus(null, false, true);
            } else {
                // With no view, the flag is stored so that a later checkSubscription can pass it
                // to showStatus once a view exists.
                App.adsDisabled = true;
                checkSubscription();
            }
            // The result is not read: success and failure both end in checkSubscription. The
            // subscription lives in viewDisposables, so releaseView cancels a pending report.
            viewDisposables.add(repository.reportDisconnect()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> checkSubscription(), throwable -> checkSubscription()));
        }
    }

    @Override
    public final void startVpn() {
        VpnStatusProvider.startEvents
                .onNext(false);
    }

    @Override
    public final void stopVpn() {
        // Cleared first so that a disconnect event during the config fetch is ignored by
        // onDisconnected.
        configLoaded = false;
        if (server == null) {
            checkSubscription();
            return;
        }
        // A non-PRO user who has a non-free server selected, while App.serverListLoaded is false,
        // is shown showSelectedServer and no config is fetched.
        if (Status.PRO != status && Status.FREE != server.getStatus() && !App.serverListLoaded && isViewAttached()) {
            view.showSelectedServer(server);
            return;
        }
        App.adsDisabled = false;
        App.serverListLoaded = false;
        // Held in disposables rather than viewDisposables, so the fetch and the VPN start continue
        // after releaseView.
        disposables
                .add(repository.fetchConfig(server.getIp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(__ -> App.configLoading = true)
                        .doAfterTerminate(() -> {
                            App.configLoading = false;
                        })
                        .subscribe(config -> {
                            // A config missing either its user name or its configuration counts as
                            // no config: the UI is reset and the VPN is not started.
                            if (TextUtils.isEmpty(config.getUserName()) || TextUtils.isEmpty(config.getConfiguration())) {
                                checkSubscription();
                                return;
                            }
                            preferences.saveConfig(config);
                            // The start event fires 300 ms after the config is saved; the Handler
                            // binds to the main looper because observeOn delivers here on the main
                            // thread.
                            new Handler().postDelayed(() -> {
                                startVpn();
                            }, 300);
                            // Re-arms onDisconnected for the session that starts now.
                            configLoaded = true;
                            disconnectHandled = false;
                            checkSubscription();
                        }, throwable -> {
                            checkSubscription();
                            handleConfigError(throwable);
                        }));
    }

    @Override
    public final void checkSubscription() {
        // Clears the ad retry flag, then puts the view into the disconnected state with an empty
        // IP, passing App.adsDisabled through to showStatus.
        App.adRetryPending = false;
        if (isViewAttached()) {
            view.showStatus(null, false, App.adsDisabled);
            view.showDisconnected();
            view.showIp("");
        }
    }

    @Override
    public final void attachView(BaseView view) {
        // Shares its logic with attachView(view, serverIp); only the protocol-zero path calls
        // observeStatus.
        super.attachView((DashboardView) view);
        viewDisposables = new CompositeDisposable();
        if (!settings.isProtocolZero()) {
            new Handler().postDelayed(this::loadServers, 500);
        } else observeStatus();
    }

    @Override
    public final void loadAdSettings() {
        try {

            // Example: if key_last_update was stored 90 s ago, 90 000 exceeds 60 000, so the ad
            // settings are fetched and the list reload follows. At 30 s old, the stored settings
            // are used if present.
            long savedTime = settings.preferences.getLong("key_last_update", 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime - savedTime > 60_000) {
                fetchAdSettings(true);
            } else {
                cachedSettings = settings.getAdSettings();
                if (cachedSettings != null) {
                    applySavedServer();
                } else {
                    fetchAdSettings(false);
                }
            }
        } catch (Exception exception) {
            // A failure reading the preference, for example a different stored type, falls back to
            // a fetch without a list reload.
            fetchAdSettings(false);
        }
    }

    /**
     * Drops the view and disposes only viewDisposables; subscriptions in disposables stay alive.
     */
    @Override
    public final void releaseView() {
        view = null;
        try {
            if (viewDisposables != null) {
                viewDisposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void selectServerById(String serverId) {
        pendingServerId = serverId;
    }

    @Override
    public final void selectServer(Server server) {
        // Stored even with no view attached; all display and selection steps below need a view.
        this.server = server;
        if (!isViewAttached()) return;
        // Refreshes status before the tier check below.
        updateStatus();
        // Example: a FREE user picks a PRO server while no ad retry is pending and App.lastError
        // differs from its IP, so only showSelectedServer is called. If lastError equals that IP,
        // the server is recorded as selected instead.
        if (status != Status.PRO
                && server.getStatus() != Status.FREE
                && !App.adRetryPending
                && !App.lastError.equals(server.getIp())) {
            view.showSelectedServer(server);
        } else {
            App.serverSelected = true;
            App.selectedServer = server;
            view.showServer(server);
        }
    }

    public final void applyDefaultServer() {
        // Picks the IP the same way as applySavedServer, but without its guards. With no stored ad
        // settings, App.selectedServer keeps its current value.
        AdSettings adSettings = settings.getAdSettings();
        if (adSettings != null) {
            String ip;
            boolean isTelevision = PemGenerationException.isTelevision(App.instance);
            if (!isTelevision) {
                ip = settings.isProtocolZero() ? adSettings.getFip() : adSettings.getSsFip();
            }
            //For TV
            else {
                ip = status == Status.FREE
                        ? settings.isProtocolZero() ? adSettings.getStartFreeServer() : adSettings.getSsStartFreeServer()
                        : settings.isProtocolZero() ? adSettings.getStartProServer() : adSettings.getSsStartProServer();
            }
            App.selectedServer = findServerByIp(ip);
        }
        this.server = App.selectedServer;
        // Calls the view without a check, so a view must be attached; every caller reaches this
        // point inside an attached-view branch.
        view.showServer(server);
    }

    public final Server findServerByIp(String ip) {
        for (Server server : servers) {
            // Exact string match; on a hit it also updates this.server and the view.
            if (server.getIp().equals(ip)) {
                this.server = server;
                if (isViewAttached()) {
                    view.showServer(server);
                }
                return server;
            }
        }
        // Example: looking up "b" in a list [a, c] returns a, while this.server stays as it was.
        if (servers != null && !servers.isEmpty()) {
            return servers.get(0);
        } else {
            return null;
        }
    }

    @Override
    public final void updateConfig(String key, String value) {
        // Fire-and-forget: the result and any error are discarded, and the call survives
        // releaseView.
        disposables
                .add(repository.updateConfig(key, value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                        }, throwable -> {
                            //do nothing
                        }));
    }

    public final void applySavedServer() {
        // The ad settings' default server applies only while none was picked (in the list, or
        // handed to this dashboard) and no session runs: the session's server stays shown.
        if (!TextUtils.isEmpty(savedServerIp) || App.serverChanged && App.selectedServer != null || settings.isConnected()) {
            return;
        }
        try {
            // With no stored ad settings, the getter call below throws and the catch leaves the
            // selection unchanged.
            AdSettings adSettings = settings.getAdSettings();
            boolean isTelevision = PemGenerationException.isTelevision(App.instance);
            // On TV a FREE status uses the start-free field; PRO or null status uses the start-pro
            // field.
            App.selectedServer = !isTelevision
                    ? findServerByIp(settings.isProtocolZero() ? adSettings.getFip() : adSettings.getSsFip())
                    : status == Status.FREE
                    ? findServerByIp(settings.isProtocolZero() ? adSettings.getStartFreeServer() : adSettings.getSsStartFreeServer())
                    : findServerByIp(settings.isProtocolZero() ? adSettings.getStartProServer() : adSettings.getSsStartProServer());
            App.serverSelected = true;
            // After 300 ms a forced updateServerChoice may replace this choice with the stored
            // default server. That happens when a default exists, App.analyticsEnabled is set, and
            // neither findMinClients nor pingOnStart is set.
            new Handler().postDelayed(() -> {
                updateServerChoice(true, false);
            }, 300);
            this.server = App.selectedServer;
            // Calls the view before the attached check below, so a view must be attached when this
            // line is reached.
            view.showServer(server);
            if (isViewAttached()) {
                view.showServerReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectFastestServer() {
        Server fastestServer = null;
        for (Server server : servers) {
            // Servers with ping 0 have no measurement and are skipped, while failed pings recorded
            // as 999 still count. Example: pings [0, 120, 45, 999] give 45; on a tie the earlier
            // server stays.
            if (fastestServer == null && server.getPing() != 0) {
                fastestServer = server;
            } else if (fastestServer != null
                    && fastestServer.getPing() > server.getPing()
                    && server.getPing() != 0) {
                fastestServer = server;
            }
        }
        // If every ping is 0 or the list is empty, the selection becomes null.
        this.server = fastestServer;
        App.serverSelected = true;
        App.selectedServer = fastestServer;

        if (isViewAttached() && this.server != null) {
            view.showServer(server);
            view.showAds();
        }

        // All three flags are set together only by the "fast" action, so the buttons are enabled
        // once and the flags are consumed.
        if (App.adsEnabled && App.showOnboarding && pendingConnect && isViewAttached()) {
            view.setButtonsEnabled(pendingConnect, true);
            pendingConnect = false;
            App.adsEnabled = false;
        }
        App.showOnboarding = false;
    }

    public final void handleConfigError(Throwable throwable) {
        throwable.printStackTrace();
        if (isViewAttached()) {
            try {
                // A 404 prompts for a review, a 403 marks the view as connecting, and any other
                // error, including ones that are not HTTP errors, shows the generic error.
                if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
                    view.showReviewPrompt();
                } else if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
                    view.setConnecting(true);
                } else {
                    view.showError();
                }
                if (throwable instanceof HttpException) {
                    Log.w("DashboardPresenterImpl", "handleConfigError: " + ((HttpException) throwable).code());
                }
            } catch (Exception e) {
                view.showError();
            }
        }
        // Runs even with no view attached; on the config-error path of stopVpn this is the second
        // call to checkSubscription.
        checkSubscription();
    }

    public final void observeStatus() {
        disposables
                .add(VpnStatusProvider.statusEvents
                        .toFlowable(BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(status -> {
                            // Each status event only resets the connecting indicator; the event
                            // value is not read.
                            view.setConnecting(null);
                        }, throwable -> {
                        }));

        // The launch preferences are read only when no server IP was handed in through attachView.
        if (TextUtils.isEmpty(savedServerIp)) {
            SharedPreferences prefs = settings.preferences;
            pendingAction = prefs.getString("key_action", "");
            pendingConnect = prefs.getBoolean("key_start_vpn", false);
            pingOnStart = prefs.getBoolean("key_ping_server", false);
            findMinClients = prefs.getBoolean("key_find_min_clients_server", true);
            // The ad-settings fetch is skipped while an ad retry is pending.
            if (findMinClients && !App.adRetryPending) {
                fetchAdSettings(false);
            }
            updateServerChoice(true, false);
        } else {
            if (isViewAttached()) {
                view.showProtocol(settings.getSelectedProtocol());
            }
        }
        updateStatus();
        scheduleServerLoad();
        if (Status.PRO != status) {
            // The connection-events subscription is created once per attached view (disposables
            // ends it at detach); on later calls the existing one is removed and added again.
            if (statusSubscriber == null || statusSubscriber.isDisposed()) {
                statusSubscriber = VpnStatusProvider.connectionEvents
                        .toFlowable(BackpressureStrategy.LATEST)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(connect -> {
                            updateStatus();
                        }, throwable -> {
                            App.lastError = "";
                            App.adLoading = false;
                            App.adRetryPending = false;
                        }, () -> {
                            App.adLoading = false;
                        });
            } else {
                disposables.delete(statusSubscriber);
            }
            disposables.add(statusSubscriber);
        }
        // Read again here because the branch above skips it when a server IP was handed in.
        pendingAction = settings.preferences.getString("key_action", "");
        //Reconnect
        try {
            // The reconnect action is cleared before it runs so it fires only once; disconnect
            // runs after 1 s and pickFastestServer after 3 s, leaving the disconnect time to finish.
            if (pendingAction.contains("reconnect")) {
                pendingAction = "";
                settings.setAction("");
                App.adsDisabled = true;
                new Handler().postDelayed(this::disconnect, 1000);
                new Handler().postDelayed(this::pickFastestServer, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the ad settings ask for pro-for-pro and the subscription status is 1, the UI is
        // reset after 500 ms unless an ad is loading.
        if (settings.getAdSettings() != null
                && settings.getAdSettings().getProForPro() == 1
                && this.repository.getSubscriptionStatus() == 1
                && !App.adLoading) {
            new Handler().postDelayed(this::checkSubscription, 500);
        }
    }

    @Override
    public final void showConnected() {
        if (isViewAttached()) {
            view.showConnected();
        }
    }

    private void handleServerList(List<Server> servers) {
        // A null or empty list is reported with a plain Throwable, which shows the generic error,
        // and processing continues.
        if (servers == null || servers.isEmpty()) {
            handleConfigError(new Throwable("Hey"));
        }
        try {
            // The tier is refreshed at 0.5 s, 1.5 s and 3 s so that a status change arriving after
            // the list is picked up.
            App.proxyEnabled = true;
            new Handler().postDelayed(this::updateStatus, 500);
            new Handler().postDelayed(this::updateStatus, 1500);
            new Handler().postDelayed(this::updateStatus, 3000);
        } catch (Exception ignore) {
        }
        this.servers = servers;
        if (isViewAttached() && !this.servers.isEmpty()) {
            if (pendingAction == null) {
                pendingAction = "";
            }
            // Any other value, including empty, goes to the automatic choice further down.
            if (pendingAction.equals("default") || pendingAction.equals("country") || pendingAction.equals("fast") || pendingAction.equals("last")) {
                // While an ad retry is pending, the action is kept unread for a later list and
                // only the reward loading state is shown.
                if (App.adRetryPending) {
                    if (isViewAttached()) {
                        view.showRewardLoading();
                    }
                } else {
                    switch (pendingAction) {
                        case "fast":
                            if (cachedSettings == null) {
                                fetchAdSettings(false);
                            }
                            // Sets the onboarding flags that selectFastestServer consumes to
                            // enable the buttons once pinging finishes.
                            App.showOnboarding = true;
                            App.adsEnabled = true;
                            pendingConnect = true;
                            new Handler().postDelayed(this::pickFastestServer, 300);
                            break;
                        case "last":
                            if (isViewAttached()) {
                                repository.getLastServer()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(server -> {
                                            selectServer(server);
                                        }, throwable -> {
                                            //do nothing
                                        });
                            }
                            // "last" returns early, so it clears the action itself; the fastest
                            // server is picked 500 ms later and may replace the last server.
                            new Handler().postDelayed(this::selectFastestServer, 500);
                            pendingAction = "";
                            settings.setAction("");
                            return;
                        case "country":
                            // Ad settings that came before the list found no server in it.
                            if (server == null) {
                                applySavedServer();
                            }
                            if (App.showOnboarding && isViewAttached()) {
                                view.setButtonsEnabled(true, false);
                                pendingConnect = false;
                            }
                            App.showOnboarding = false;
                            break;
                        case "default":
                            // Auto mode restores the stored default server; applyDefaultServer
                            // runs only if that left no server.
                            updateServerChoice(true, true);
                            if (server == null) {
                                applyDefaultServer();
                            }
                            if (App.showOnboarding && isViewAttached()) {
                                view.setButtonsEnabled(true, true);
                                pendingConnect = false;
                            }
                            App.showOnboarding = false;
                            break;
                    }
                    pendingAction = "";
                    settings.setAction("");
                }
            } else {
                // The list was loaded before and the selected server's IP matches App.lastError:
                // if that server is still listed, it is reselected and the buttons are enabled.
                if (App.serverListLoaded && App.selectedServer != null
                        && App.lastError.equals(App.selectedServer.getIp())
                        && findServerByIp(App.selectedServer.getIp()) != null) {
                    server = App.selectedServer;
                    pendingConnect = true;
                    view.setButtonsEnabled(true, true);
                    pendingConnect = false;
                    App.adsEnabled = false;
                    App.showOnboarding = false;
                } else if (!App.serverSelected && App.connectionActive) {
                    App.connectionActive = false;
                    applyDefaultServer();
                    checkSubscription();
                } else {
                    // An existing selection that is still in the list ends the handling;
                    // findServerByIp has already shown it.
                    if (App.serverSelected && App.selectedServer != null) {
                        if (findServerByIp(App.selectedServer.getIp()) != null) {
                            server = App.selectedServer;
                            return;
                        }
                    } else if (!TextUtils.isEmpty(savedServerIp) && findServerByIp(savedServerIp) != null) {
                        return;
                    }
                    // Pinging on start applies only while showOnboarding is set, as setMode does.
                    if (pingOnStart && !App.adRetryPending && App.showOnboarding) {
                        if (!App.adRetryPending) {
                            pickFastestServer();
                        }
                    } else if (fetchPending || findMinClients) {
                        if (cachedSettings != null && !App.adRetryPending && App.showOnboarding) {
                            applySavedServer();
                        } else {
                            if (server == null) {
                                applyDefaultServer();
                            } else {
                                if (App.showOnboarding && App.adsEnabled && pendingConnect && isViewAttached()) {
                                    view.setButtonsEnabled(pendingConnect, true);
                                    pendingConnect = false;
                                    App.adsEnabled = false;
                                }
                                App.showOnboarding = false;
                            }
                        }
                    } else {
                        if (server == null) {
                            applyDefaultServer();
                        } else {
                            if (App.showOnboarding && App.adsEnabled && pendingConnect && isViewAttached()) {
                                view.setButtonsEnabled(pendingConnect, true);
                                pendingConnect = false;
                                App.adsEnabled = false;
                            }
                            App.showOnboarding = false;
                        }
                    }
                }
            }
        }
    }

    public final void fetchAdSettings(boolean loadListAfter) {
        if (isViewAttached()) {
            // The progress is shown even if no request follows, because viewDisposables is still
            // null before the first attach.
            view.showProgress();
        }
        if (viewDisposables != null) {
            viewDisposables.add(repository.loadAdSettings()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adSettings -> {
                        // The emitted value is not read; applySavedServer takes the server from
                        // settings.getAdSettings().
                        applySavedServer();
                        // True only from loadAdSettings when the stored settings are older than a
                        // minute.
                        if (loadListAfter) {
                            scheduleServerLoad();
                        }
                    }, throwable -> {
                        // the stored ad settings, if any, give the server; the progress ends
                        applySavedServer();
                        if (isViewAttached()) view.hideProgress();
                    }));
        }
    }

    public final void updateServerChoice(boolean force, boolean enableAutoMode) {
        // Re-read on each call, so changes to the stored default apply at once.
        defaultServer = settings.getServer();
        // Progress is shown only for the plain (false, false) call, as from setMode.
        if (!force && !enableAutoMode && isViewAttached()) {
            view.showProgress();
        }
        // While an ad retry is pending, only the protocol label is refreshed.
        if (App.adRetryPending && isViewAttached()) {
            view.showProtocol(settings.getSelectedProtocol());
            return;
        }
        // Force holds only while App.analyticsEnabled is set, and a forced call clears that flag
        // at the end. Example: observeStatus's (true, false) call with the flag set takes the
        // forced branch; the delayed call from applySavedServer then runs unforced.
        if (!App.analyticsEnabled) {
            force = false;
        }
        final SharedPreferences prefs = settings.preferences;
        // Auto mode restores the default server together with its stored protocol index, default
        // 0, and returns before the latency refresh below. The default server is also the app's
        // selected one, which a connect records.
        if (enableAutoMode && isViewAttached()) {
            server = defaultServer;
            App.selectedServer = server;
            int defaultProtocol = prefs.getInt("protocol_for_default", 0);
            settings.setSelectedProtocol(defaultProtocol);
            view.showServer(server);
            view.showProtocol(settings.getSelectedProtocol());
            fetchPending = false;
            return;
        } else if (defaultServer != null && force && !findMinClients && !pingOnStart && isViewAttached()) {
            server = defaultServer;
            App.selectedServer = server;
            int defaultProtocol = prefs.getInt("protocol_for_default", 0);
            settings.setSelectedProtocol(defaultProtocol);
            view.showServer(server);
            fetchPending = false;
        } else if (defaultServer != null && !force && prefs.getInt("protocol_for_default", 0) == settings.getSelectedProtocol() && isViewAttached()) {
            server = defaultServer;
            App.selectedServer = server;
            view.showServer(server);
            fetchPending = false;
        } else {
            // Only an unforced call with both options off marks fetchPending and caches the stored
            // ad settings.
            if (!force && !findMinClients && !pingOnStart) {
                fetchPending = true;
                if (cachedSettings == null) {
                    cachedSettings = settings.getAdSettings();
                }
            }
        }
        if (isViewAttached()) {
            view.showProtocol(settings.getSelectedProtocol());
        }
        if (force) {
            App.analyticsEnabled = false;
        }
    }

    public final void scheduleServerLoad() {
        // Each protocol family has its own last-load timestamp key; it is only read here.
        final String tagLatency = (!settings.isProtocolZero() ? "key_last_load_time_ss" : "key_last_load_time");
        long lastTime = preferences.prefs.getLong(tagLatency, 0);
        long duration = new Date().getTime() - lastTime;
        // Example: a last load 30 h ago gives a duration above the 24 h of
        // TimeUnit.DAYS.toMillis(1), so the progress is shown. A subscription status of 1 also
        // shows it when the ad settings ask for list-up at start and the rate dialog has not been
        // shown.
        if (preferences.prefs.getInt("key_subscription_status_new", 0) == 1) {
            if (((!App.rateDialogShown && settings.getAdSettings() != null && settings
                    .getAdSettings()
                    .getListUpWhenStart() == 1)
                    || (duration > TimeUnit.DAYS.toMillis(1) && isViewAttached()))
                    && isViewAttached())
                view.showProgress();
        } else {
            if (duration > TimeUnit.DAYS.toMillis(1))
                if (isViewAttached() && isViewAttached())
                    view.showProgress();
        }
        if (App.updateAvailable) {
            // When an update is flagged, the list comes through loadServers after 3.5 s instead of
            // the request below.
            new Handler().postDelayed(this::loadServers, 3500);
        } else {
            // Errors become an empty list and only the first emission is used, so a failed request
            // reaches handleServerList as an empty list and shows the error.
            disposables.add(repository.getServerList(preferences.prefs.getInt("key_subscription_status_new", 0) == 1)
                    .onErrorReturnItem(new ArrayList<>())
                    .first(new ArrayList<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(servers -> {
                        handleServerList(servers);
                    }, throwable -> {
                        //do nothing
                    }));
        }
    }

    @Override
    public final void setMode(int mode) {
        // Clears every piece of selection state so the next list is handled as a fresh choice;
        // setting showOnboarding lets the ping and ad-settings branches of handleServerList run.
        settings.setSelectedProtocol(mode);
        App.serverSelected = false;
        App.selectedServer = null;
        App.showOnboarding = true;
        this.server = null;
        this.savedServerIp = null;
        updateServerChoice(false, false);
        scheduleServerLoad();
    }

    public final void updateStatus() {
        try {
            // A subscription status of 0 means FREE and any other value means PRO, so status is
            // never null after a successful call.
            status = repository.getSubscriptionStatus() == 0 ? Status.FREE : Status.PRO;
            if (isViewAttached()) {
                if (this.status != null) {
                    view.showVpnStatus(this.status);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void applyLocalServer() {
        AdSettings adSettings = settings.getAdSettings();
        if (adSettings != null) {
            // Uses the same local IP choice as the TV branch of disconnect, but on any device and
            // without the check on the current server.
            App.selectedServer = findServerByIp(status != Status.FREE
                    && !TextUtils.isEmpty(settings.isProtocolZero() ? adSettings.getLocalProIp()
                    : adSettings.getSsLocalProIp())
                    ? settings.isProtocolZero() ? adSettings.getLocalProIp()
                    : adSettings.getSsLocalProIp()
                    : settings.isProtocolZero() ? adSettings.getLocalIp()
                    : adSettings.getSsLocalIp());
        }
        stopVpn();
    }

    @Override
    public final void requestReview() {
        // Resets the favorite flag on every listed server and builds copies; a copy is marked
        // favorite and moved to favsList at its first matching stored IP.
        if (!servers.isEmpty() && isViewAttached()) {
            List<String> favs = preferences.getFavorites();
            List<Server> favsList = new ArrayList<>();
            List<Server> nonFavsList = new ArrayList<>();
            for (Server server : servers) {
                server.setFavorite(false);
                Server copy = new Server(server);
                nonFavsList.add(copy);
                for (String fav : favs) {
                    if (server.getIp().equals(fav)) {
                        copy.setFavorite(true);
                        nonFavsList.remove(copy);
                        favsList.add(copy);
                        break;
                    }
                }
            }
            view.hideBanner();
        }
    }

    @Override
    public final void saveProfile(String url, String userName, String password, Boolean adsEnabled) {
        // A missing url, user name or password means no request is made.
        if (url == null || userName == null || password == null) {
            return;
        }
        viewDisposables
                .add(repository.saveProfile(url, userName, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(config -> {
                            if (config == null) {
                                return;
                            }
                            // With ads enabled, the returned config is always saved. Otherwise it
                            // is saved only when its status exceeds the stored one, for example 1
                            // over 0, and the UI is then reset.
                            if (adsEnabled) {
                                preferences.saveConfig(config);
                            } else {
                                if (config.getStatus() > preferences.getConfig().getStatus()) {
                                    preferences.saveConfig(config);
                                    checkSubscription();
                                }
                            }
                        }, throwable -> {
                            //do nothing
                        }));
    }

    @Override
    public final void attachView(DashboardView view, String serverIp) {
        super.attachView(view);
        viewDisposables = new CompositeDisposable();
        // Stored before observeStatus runs, so observeStatus skips the launch preferences and the
        // automatic choice.
        this.savedServerIp = serverIp;
        if (!settings.isProtocolZero()) {
            new Handler().postDelayed(this::loadServers, 500);
        } else observeStatus();
    }

    @Override
    public final void pickFastestServer() {
        try {
            // While an ad retry is pending, pinging is refused and the view asks to disconnect
            // first.
            if (App.adRetryPending && isViewAttached()) {
                view.showDisconnectFirst();
                return;
            }
            PingHelper pingHelper = new PingHelper();
            pingCount = 0;
            if (isViewAttached()) {
                if (isViewAttached()) {
                    view.setProgressVisible(true);
                }
            }

            List<String> ipList = new ArrayList<>();
            for (Server s : servers) {
                ipList.add("http://" + s.getIp());
            }
            if (!ipList.isEmpty()) {
                // Pinging runs on a new thread; the callbacks write each server's ping and signal,
                // with 999 recorded for a failure. With no servers, nothing is pinged.
                new Thread(() ->
                        pingHelper.
                                pingAll(ipList,
                                        new PingHelper.PingListener() {
                                            @Override
                                            public void onPingSuccess(String ip, long latency) {
                                                pingCount++;
                                                for (Server s : servers) {
                                                    if (("http://" + s.getIp()).equals(ip)) {
                                                        s.setPing(latency);
                                                        s.setSignal(PingUtils.signalFromPing(latency));
                                                        break;
                                                    }
                                                }
                                                // Example: with 3 servers, two successes and one
                                                // failure bring pingCount to 3, and the third
                                                // callback posts selectFastestServer to the main
                                                // looper.
                                                if (pingCount == servers.size()) {
                                                    new android.os.Handler(Looper.getMainLooper()).post(() -> {
                                                        selectFastestServer();
                                                    });

                                                }

                                            }

                                            @Override
                                            public void onPingFailed(String ip, String reason) {
                                                pingCount++;
                                                for (Server s : servers) {
                                                    if (("http://" + s.getIp()).equals(ip)) {
                                                        s.setPing(999);
                                                        s.setSignal(PingUtils.signalFromPing(999));
                                                        break;
                                                    }
                                                }
                                                if (pingCount == servers.size()) {
                                                    new android.os.Handler(Looper.getMainLooper()).post(() -> {
                                                        selectFastestServer();
                                                    });

                                                }
                                                Log.d("TAG", "onPingComplete: " + ip + " " + reason);
                                            }
                                        })
                ).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setUpApiService(FragmentActivity activity) {
        try {
            // The base URL comes from preferences.getLastUrl(); if building fails, the error is
            // printed and loadFaq still runs.
            repository.setApiService(new Retrofit
                    .Builder()
                    .baseUrl(preferences.getLastUrl())
                    .client(NetworkModule.provideClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory
                            .create(new Gson()))
                    .build().create(ApiService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadFaq();
    }

    /**
     * The FAQ is fetched only while none is cached; FaqFragment shows the cached key_faq.
     */
    public final void loadFaq() {
        if (!settings.preferences.getString("key_faq", "").isEmpty()) {
            return;
        }
        // The FAQ is requested for the language of the default locale.
        repository.getFaq(Locale.getDefault().getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questions -> {
                    // The time and the JSON are written in two separate edits.
                    settings.preferences.edit().putLong("key_faq_time", System.currentTimeMillis()).apply();
                    settings.preferences.edit().putString("key_faq", settings.gson.toJson(questions)).apply();
                }, throwable -> {
                    //do nothing
                });
    }

    @Override
    public final void onAdClosed() {
        // The next checkSubscription passes this flag to view.showStatus.
        App.adsDisabled = true;
    }

    @Override
    public final void onReconnecting() {
        if (isViewAttached()) {
            view.showProgress();
        }
    }

    /**
     * A failed connection is no disconnect of a loaded config.
     */
    @Override
    public final void handleFailedConnection(Activity activity) {
        configLoaded = false;
        if (isViewAttached()) {
            view.hideProgress();
        }
    }

    /**
     * Each failing server is reported once per period (the report set of the settings).
     */
    @Override
    public final void report(String serverIp, String countryIso) {
        if (!settings.getReportSet().contains(serverIp)) {
            settings.addReportSet(serverIp);
            Log.w("DashboardPresenterImpl", "connection failed: " + serverIp + " " + countryIso);
        }
    }

    @Override
    public final void completeFailedConnection() {
        checkSubscription();
    }
}
