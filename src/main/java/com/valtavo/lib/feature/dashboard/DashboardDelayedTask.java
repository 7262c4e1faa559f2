/*
 * Runs one deferred dashboard action chosen by an index fixed at construction, usually posted to
 * run later. The actions update the connection UI, reload presenter data, bind the VPN status
 * callback, show a connect interstitial or ask for VPN permission. All of them act on the same
 * DashboardFragment.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.valtavo.lib.App;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import de.blinkt.openvpn.api.IOpenVPNAPIService;

public final class DashboardDelayedTask implements Runnable {
    public final int index;
    public final DashboardFragment fragment;

    public DashboardDelayedTask(DashboardFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                // Shows the connect server stored in the fragment's settings.
                fragment.showServer(fragment.settings.getConnectServer());
                return;
            case 1:
                // Indices 1 and 2 both mark the UI as connected.
                fragment.updateConnectedUi(true);
                return;
            case 2:
                fragment.updateConnectedUi(true);
                return;
            case 3:
                // Data is reloaded first; the rewarded ad is shown only if one has loaded.
                fragment.loadPresenterData();
                if (fragment.adLoaded) {
                    fragment.showRewardedAd();
                }
                try {
                    // A server chosen elsewhere is passed to the presenter only when both
                    // App.selectedServer is set and App.serverChanged is true. Any exception from
                    // the selection is printed and swallowed.
                    if (App.selectedServer != null && App.serverChanged) {
                        fragment.presenter.selectServer(App.selectedServer);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    IOpenVPNAPIService vpnService = fragment.vpnService;
                    // While vpnService is null, nothing happens. Otherwise the service is put in
                    // the foreground before the status callback is registered.
                    if (vpnService != null) {
                        vpnService.setForegrounded(true);
                        fragment.vpnService.registerStatusCallback(fragment.vpnStatusCallback);
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                // Shows the interstitial only when ad settings are stored with connect ads enabled
                // (conAd == 1), the fragment is attached and an ad is due.
                if (fragment.settings.getAdSettings() == null || fragment.settings.getAdSettings().getConAd() != 1 || fragment.getActivity() == null || !fragment.isConnectAdsDue())
                    return;
                ((NavigationActivity) fragment.getActivity()).showInterstitialAd();
                return;
            default:
                // Request code 2 is the same value passed to onActivityResult below and to
                // startActivityForResult. A null vpnService also leaves intent null, so it is
                // reported as RESULT_OK.
                Intent intent = null;
                IOpenVPNAPIService vpnService = fragment.vpnService;
                try {
                    if (vpnService != null) {
                        // A null intent means VPN permission is already granted; a failure is
                        // reported as cancelled.
                        intent = vpnService.prepareVPNService();
                    }
                } catch (Exception ignored) {
                    fragment.onActivityResult(2, Activity.RESULT_CANCELED, null);
                    return;
                }
                // No permission prompt needed: report the result directly
                if (intent == null) {
                    fragment.onActivityResult(2, Activity.RESULT_OK, null);
                    return;
                }
                fragment.startActivityForResult(intent, 2);
                return;
        }
    }
}
