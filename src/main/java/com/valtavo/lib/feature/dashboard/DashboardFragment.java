/*
 * Home screen that links the layout with DashboardPresenter. The fragment binds the OpenVPN and
 * Shadowsocks services in `onCreate` and unbinds them in `onDestroy`, while the view references
 * are valid only between `onViewCreated` and `onDestroyView`, which `viewCreated` tracks. The
 * presenter is attached together with the view (and with a server ip when the arguments carry one)
 * and drives the screen through the DashboardView methods implemented here. Clicks, posted steps
 * and ad or review results go through helper objects that receive this fragment and a kind number.
 * Connection state shared with the rest of the app is kept in App statics and SettingPreferences.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import com.valtavo.lib.ActionRunnable;

import com.github.shadowsocks.ShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.valtavo.lib.AdLoaderTask;
import com.valtavo.lib.App;
import com.valtavo.lib.LoggingListener;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.SharedCallbacks;
import com.valtavo.lib.VpnStatusProvider;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.injection.NetworkModule;
import com.valtavo.lib.view.CircleTimerView;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import javax.inject.Inject;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.core.OpenVPNService;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Home screen: the chosen server, the connect button, the VPN state with IP and free-time timer,
 * and the protocol switch. Connects through the OpenVPN service bound here; the Shadowsocks service,
 * bound too, grants that protocol's free time.
 */
public class DashboardFragment extends BaseFragment implements DashboardView, View.OnClickListener {
    public static int initialValue;

    public interface OnFragmentInteractionListener {
        void openServerList();

        void refreshView();
    }

    @Inject
    public DashboardPresenter presenter;
    @Inject
    public SettingPreferences settings;
    @Inject
    public Repository repository;
    @Inject
    public Preferences preferences;
    /**
     * Set in `onAttach`. The same context binds the services in `onCreate` and unbinds them in
     * `onDestroy`.
     */
    public Context context;
    /**
     * Stays null when the host does not implement OnFragmentInteractionListener.
     */
    public OnFragmentInteractionListener listener;

    /**
     * Set in `onServiceConnected` and cleared in `onServiceDisconnected`. `onActivityResult`
     * checks it for null before starting a profile.
     */
    public IOpenVPNAPIService vpnService;
    public IShadowsocksService shadowsocksService;
    public final DashboardStatusCallback vpnStatusCallback = new DashboardStatusCallback(this);
    public final OnUserEarnedRewardListener adCallback = new DashboardCallbacks(this);
    public boolean adLoaded;
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;

    public View overlayView;
    public View adsHintText;
    public RadioGroup tabGroup;
    public TextView statusLabel;
    public TextView serverText;
    public TextView ipText;
    public TextView timerText;
    public TextView accountText;
    public CircleTimerView timerView;
    public Button connectButton;
    public View progress;

    public String serverName;
    public boolean connectedMessagePending;
    public int lastTimerAngle;
    public long tickCount;
    /**
     * `onResume` consumes this flag once, clearing it before it shows the add-time dialog.
     */
    public boolean refreshTimer;
    public boolean refreshFromApp;
    /**
     * True only between `onViewCreated` and `onDestroyView`. Methods that may run outside that
     * window return early while it is false.
     */
    public boolean viewCreated;
    /**
     * Created in `onViewCreated` and disposed in `onDestroyView`, so start events stop reaching a
     * view that no longer exists.
     */
    private Disposable startSubscription;

    private final ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            vpnService = IOpenVPNAPIService.Stub.asInterface(binder);
            // Step 4 runs inline as soon as the OpenVPN binder is available, on the main thread
            // where binding callbacks arrive.
            new DashboardDelayedTask(DashboardFragment.this, 4).run();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    private final ServiceConnection shadowsocksConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            shadowsocksService = IShadowsocksService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            shadowsocksService = null;
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        // `super.onAttach` performs the injection in BaseFragment, so the `@Inject` fields are set
        // from here on.
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both services stay bound for the fragment's whole life, not only while the view exists.
        // BIND_AUTO_CREATE starts each service if it is not running.
        context.bindService(new Intent(context, OpenVPNService.class), vpnConnection, Context.BIND_AUTO_CREATE);
        context.bindService(new Intent(context, ShadowsocksService.class), shadowsocksConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        overlayView = view.findViewById(R.id.dashboard_overlay);
        adsHintText = view.findViewById(R.id.dashboard_ads_hint);
        tabGroup = view.findViewById(R.id.dashboard_tabs);
        statusLabel = view.findViewById(R.id.dashboard_status);
        serverText = view.findViewById(R.id.dashboard_server);
        ipText = view.findViewById(R.id.dashboard_ip);
        timerText = view.findViewById(R.id.dashboard_timer_text);
        accountText = view.findViewById(R.id.dashboard_account);
        timerView = view.findViewById(R.id.dashboard_timer);
        connectButton = view.findViewById(R.id.dashboard_connect);
        progress = view.findViewById(R.id.dashboard_progress);
        timerView.onePlusAnimator = new DashboardCallbacks(this);
        // The number given to DashboardClickListener selects the action for that view.
        connectButton.setOnClickListener(new DashboardClickListener(this, 0));
        view.findViewById(R.id.dashboard_add_time).setOnClickListener(new DashboardClickListener(this, 1));
        serverText.setOnClickListener(new DashboardClickListener(this, 4));
        ipText.setOnClickListener(new DashboardClickListener(this, 2));
        tabGroup.setOnClickListener(new DashboardClickListener(this, 11));
        // Runs before `viewCreated` is set. `showProtocol` puts the stored protocol on the switch
        // without triggering a protocol change.
        showProtocol(settings.getSelectedProtocol());
        viewCreated = true;

        // Each start event runs step 6 on this fragment. The subscription is kept so
        // `onDestroyView` can dispose it.
        startSubscription = VpnStatusProvider.startEvents.subscribe(start -> new DashboardDelayedTask(this, 6).run());
        presenter.setUpApiService(getActivity());
        // When the `argument_server_ip` argument holds an ip, the presenter starts with that
        // server. With no arguments or no key, the plain `attachView` is used.
        String serverIp = getArguments() != null ? getArguments().getString("argument_server_ip") : null;
        if (serverIp != null) {
            presenter.attachView(this, serverIp);
        } else {
            presenter.attachView(this);
        }
        // When the stored state says connected, the screen is filled at once from the stored
        // server. Steps 0 and 1 are posted, so they run after `onViewCreated` returns.
        if (settings.isConnected()) {
            showConnected();
            showIp(settings.getConnectServer().getIp());
            new Handler(Looper.getMainLooper()).post(new DashboardDelayedTask(this, 0));
            new Handler(Looper.getMainLooper()).post(new DashboardDelayedTask(this, 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Step 3 is posted rather than run inline, so it runs after `onResume` completes.
        new Handler(Looper.getMainLooper()).post(new DashboardDelayedTask(this, 3));
        if (refreshTimer) {
            // The flag is cleared before the dialog appears, so a later resume does not show it
            // again.
            refreshTimer = false;
            showAdDialog();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so callbacks that arrive during teardown leave the views alone.
        viewCreated = false;
        // `startSubscription` is always assigned in `onViewCreated`, which runs before this
        // method.
        startSubscription.dispose();
        presenter.detachView();
        presenter.releaseView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unbinds exactly the two connections bound in `onCreate`.
        context.unbindService(vpnConnection);
        context.unbindService(shadowsocksConnection);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // A view with any other id does nothing.
        int id = view.getId();
        if (id == R.id.dashboard_connect) {
            // While `App.adRetryPending` is true, a press disconnects through the bound service.
            // Otherwise the status shows connecting, the spinner appears and `presenter.stopVpn`
            // is called.
            if (App.adRetryPending) {
                try {
                    vpnService.disconnect();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                statusLabel.setText(R.string.status_connecting);
                setProgressVisible(true);
                presenter.stopVpn();
            }
        } else if (id == R.id.dashboard_add_time) {
            showAdDialog();
        } else if (id == R.id.dashboard_ip) {
            requestIp();
        }
    }

    /**
     * Asks the API which address and country the device is seen from; the answer is shown as a
     * message.
     */
    public void requestIp() {
        // The path `ip` is appended directly to the last API base, so that base must end with a
        // slash: a base `B/` gives `B/ip`.
        Request request = new Request.Builder().url(preferences.getLastUrl() + "ip").build();
        NetworkModule.provideClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failures are only printed; the user sees no message.
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read fully here, on OkHttp's background thread, and wrapped in a new
                // ResponseBody, because the original stream can be read only once and network
                // reads are not allowed on the main thread. The copy travels with the rebuilt
                // response to ActionRunnable kind 12, which is posted to the main thread.
                ResponseBody body = ResponseBody.create(response.body().contentType(), response.body().bytes());
                new Handler(Looper.getMainLooper()).post(new ActionRunnable(12, DashboardFragment.this, response.newBuilder().body(body).build()));
            }
        });
    }

    /**
     * The VPN permission result (request code 2): with it granted, the saved profile is started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A profile starts only when all three hold: request code 2, permission granted and the
        // service bound.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && vpnService != null) {
            try {
                // Starts the profile that `preferences.saveConfig` stored earlier.
                vpnService.startVPN(preferences.getConfig().getConfiguration());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPresenterData() {
        presenter.loadAdSettings();
    }

    public void loadAd() {
        // An ad already held in `App.rewardedAd` counts as loaded. Only when there is none does an
        // AdLoaderTask of kind 1 run, using the application context rather than the activity.
        adLoaded = App.rewardedAd != null;
        if (!adLoaded) new AdLoaderTask(context.getApplicationContext(), 1).run();
    }

    public void showRewardedAd() {
        showAdDialog();
    }

    /**
     * The connect interstitial is due while no ad was closed since the last connect.
     */
    public boolean isConnectAdsDue() {
        return !App.adsDisabled;
    }

    public boolean isUkrainianApp() {
        // True only when the default language code is `uk`; the region is not checked.
        return "uk".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The connect button and the protocol switch follow the session: switching is blocked while
     * one runs.
     */
    public void updateConnectedUi(boolean active) {
        // Returns early while there is no view.
        if (!viewCreated) return;
        connectButton.setText(active ? R.string.btn_disconnect : R.string.btn_connect);
        setSwitchEnabled(!active);
    }

    /**
     * Marks the session connected (or not) for the whole app; a connect stores the server and adds
     * it to the connection history.
     */
    public void setConnectedState(boolean connected) {
        // The running-session flag lives in `App.adRetryPending`, which `onClick` and
        // `setButtonsEnabled` also read, so the connect button follows it.
        App.adRetryPending = connected;
        Server server = App.selectedServer;
        // The stored ip is cleared to an empty string on disconnect, or on connect when no server
        // is selected.
        settings.setConnectedIp(connected && server != null ? server.getIp() : "");
        if (connected && server != null) {
            // The server is stored as JSON under `key_connect_server` using the settings' own Gson
            // instance.
            settings.preferences.edit().putString("key_connect_server", settings.gson.toJson(server)).apply();
            // One history entry, timed with the current wall clock, is appended on the io
            // scheduler. The result is ignored and errors are only printed, so the connect does
            // not wait for the write.
            repository.addHistory(Collections.singletonList(new HistoryItem(System.currentTimeMillis(), server)))
                    .subscribeOn(Schedulers.io())
                    .subscribe(added -> {
                    }, Throwable::printStackTrace);
        }
        // State is updated even without a view; only the spinner update is guarded.
        if (viewCreated) {
            progress.setVisibility(View.GONE);
        }
    }

    public void resetConnectionState() {
        // State is reset before the view, so `showDisconnected` reads `adRetryPending` as false
        // and shows the connect label.
        setConnectedState(false);
        tickCount = 0;
        showDisconnected();
    }

    public void updateTimer(long remainingTime) {
        if (!viewCreated) return;
        // `remainingTime` is in ms and the hours are not capped: 3725000 ms gives 3725 s, shown as
        // 01:02:05.
        long seconds = remainingTime / 1000;
        timerText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // The dial angle is the part of the current hour that remains. With 3725000 ms, 3725000 %
        // 3600000 = 125000, and 360 * 125000 / 3600000 = 12 degrees. The arithmetic is done in
        // long, so the product does not overflow.
        lastTimerAngle = (int) (360 * (remainingTime % 3600000L) / 3600000L);
        timerView.setTime(remainingTime, lastTimerAngle);
    }

    @Override
    public void hideAds() {
        adsHintText.setVisibility(View.GONE);
    }

    @Override
    public void hideBanner() {
        hideAds();
    }

    /**
     * Enables the connect button; with connect set, the connection starts right away.
     */
    @Override
    public void setButtonsEnabled(boolean connectEnabled, boolean connect) {
        connectButton.setEnabled(connectEnabled);
        // The click is simulated only when a connect is asked for and no session is marked
        // running, so this call never leads to the disconnect branch of `onClick`.
        if (connectEnabled && connect && !App.adRetryPending) {
            onClick(connectButton);
        }
    }

    /**
     * TRUE when the server refused the PRO access (HTTP 403): try again, or go on with the free
     * version.
     */
    @Override
    public void setConnecting(Boolean refused) {
        setProgressVisible(false);
        // Null and FALSE only hide the spinner. The dialog needs a live activity to show.
        if (Boolean.TRUE.equals(refused) && getActivity() != null) {
            ErrorProDialog dialog = new ErrorProDialog(getActivity(), settings, 3);
            // Retry calls `presenter.stopVpn` again, the same call the connect button makes. The
            // free-version choice goes to DashboardCallbacks.
            dialog.retryListener = presenter::stopVpn;
            dialog.closeListener = new LoggingListener();
            dialog.freeVersionListener = new DashboardCallbacks(this);
            dialog.show();
        }
    }

    @Override
    public void setProStatus(Boolean pro) {
        // `pro` is unboxed here, so it must not be null.
        showVpnStatus(pro ? Status.PRO : Status.FREE);
    }

    @Override
    public void setSwitchEnabled(boolean enabled) {
        // Each child is disabled in turn, because disabling a RadioGroup does not stop its buttons
        // from being pressed.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            tabGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Offers more free time for a rewarded ad.
     */
    @Override
    public void showAdDialog() {
        // Building the dialog needs a live activity; while detached, nothing is shown.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_dashboard)
                .setMessage(R.string.dialog_add_time_msg)
                .setPositiveButton(R.string.vpn_connect, new RewardAdDialogListener(this))
                .setNegativeButton(R.string.no, new DialogDismissListener(0))
                .show();
    }

    @Override
    public void showAds() {
        adsHintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnected() {
        statusLabel.setText(R.string.status_connected);
    }

    @Override
    public void showDisconnected() {
        if (!viewCreated) return;
        statusLabel.setText(R.string.status_not_connected);
        progress.setVisibility(View.GONE);
        timerText.setText("");
        ipText.setText("");
        updateConnectedUi(App.adRetryPending);
    }

    @Override
    public void showIp(String host) {
        if (viewCreated) ipText.setText(host);
    }

    /**
     * Shows the selected protocol on the switch without switching again.
     */
    @Override
    public void showProtocol(int protocol) {
        // `check()` fires `onCheckedChanged`, so a no-op listener stands in while it runs;
        // otherwise it would act as if the user had switched protocol. The real listener is put
        // back afterwards.
        tabGroup.setOnCheckedChangeListener(new NoOpCheckedChangeListener());
        // Protocol 1 checks the auto radio; any other value, 0 included, checks tcp.
        tabGroup.check(protocol == 1 ? R.id.dashboard_radio_auto : R.id.dashboard_radio_tcp);
        tabGroup.setOnCheckedChangeListener(new DashboardRadioListener(this));
    }

    @Override
    public void showLoading() {
        setProgressVisible(true);
    }

    /**
     * Asked to pick a server while connected.
     */
    @Override
    public void showDisconnectFirst() {
        showMessage(getActivity(), "Disconnect before select");
    }

    @Override
    public void showRewardLoading() {
        setProgressVisible(true);
    }

    @Override
    public void showReviewPrompt() {
        if (getActivity() == null) return;
        // A new ReviewManager is created for each prompt. Completion goes to DashboardCallbacks
        // and failure to SharedCallbacks kind 15.
        reviewManager = ReviewManagerFactory.create(getActivity());
        reviewManager.requestReviewFlow()
                .addOnCompleteListener(new DashboardCallbacks(this))
                .addOnFailureListener(new SharedCallbacks(15));
    }

    /**
     * A free user picked a PRO server: the activity offers the choice (free server or an ad).
     */
    @Override
    public void showSelectedServer(Server server) {
        ((NavigationActivity) getActivity()).showProDialog(server);
    }

    @Override
    public void showServer(Server server) {
        // `serverName` is kept even without a view, and a null server clears it.
        serverName = server != null ? server.getName() : null;
        if (!viewCreated) return;
        serverText.setText(serverName);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(String message, boolean connected, boolean connecting) {
        if (!viewCreated) return;
        // A null message falls back to the connected or not-connected string, chosen by
        // `connected`.
        statusLabel.setText(message != null ? message
                : getString(connected ? R.string.status_connected : R.string.status_not_connected));
    }

    @Override
    public void showTimeLeft(String time) {
        timerText.setText(time);
    }

    @Override
    public void showVpnStatus(Status status) {
        // The account label shows the enum name as written, FREE or PRO.
        if (viewCreated) accountText.setText(status.name());
    }

    @Override
    public void showServerReady() {
        setProgressVisible(false);
    }

    @Override
    public void hideProgress() {
        setProgressVisible(false);
    }

    @Override
    public void showProgress() {
        // Guarded by `viewCreated`, so it can be called after the view is gone.
        if (viewCreated) setProgressVisible(true);
    }

    @Override
    public void showError() {
        // Shown as a short toast; nothing happens while the fragment is detached.
        showMessageRes(getActivity(), R.string.error_check_connection);
    }
}
