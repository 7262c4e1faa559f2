/*
 * Declares the dashboard presenter's operations: server choice and selection, VPN start and stop,
 * connection state handling, ad and subscription checks, and review requests. The view type is
 * fixed to DashboardView.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

public interface DashboardPresenter extends Presenter<DashboardView> {
    void setUpApiService(FragmentActivity activity);

    void checkSubscription();

    void pickFastestServer();

    void disconnect();

    void loadAdSettings();

    void loadServers();

    void onDisconnected();

    void onReconnecting();

    void handleFailedConnection(Activity activity);

    void report(String serverIp, String countryIso);

    void completeFailedConnection();

    void onAdClosed();

    void updateStatus();

    void requestReview();

    void saveProfile(String host, String username, String password, Boolean pro);

    void selectServer(Server server);

    void selectServerById(String serverId);

    /**
     * DashboardRadioListener passes 1 for its auto option and 0 for TCP.
     */
    void setMode(int mode);

    /**
     * Unlike the inherited attachView, this overload also takes a server IP.
     */
    void attachView(DashboardView dashboardView, String serverIp);

    void showConnected();

    void startVpn();

    void stopVpn();

    void updateConfig(String url, String config);
}
