/*
 * Handles the end of a rewarded full-screen ad tied to one chosen server. It clears App.rewardedAd
 * and schedules a reload. Only when the activity's serverSwitchPending flag is set does it mark
 * the server as selected and open a new dashboard with the server's IP as an argument. The flag is
 * cleared afterwards in either case, so one dismissal acts at most once.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Bundle;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.dashboard.DashboardFragment;

class RewardAdCallback extends FullScreenContentCallback {

    private final NavigationActivity activity;
    final Server server;
    public RewardAdCallback(NavigationActivity activity, Server server) {
        this.activity = activity;
        this.server = server;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Clearing the ad stops showProDialog from offering the reward until a new ad has loaded.
        App.rewardedAd = null;
        App.scheduleAdReload(activity);
        if (activity.serverSwitchPending) {
            App.lastError = server.getIp();
            App.serverListLoaded = true;
            App.selectedServer = server;

            String ip = server.getIp();
            Bundle bundle = new Bundle();
            bundle.putString("argument_server_ip", ip);
            DashboardFragment dashboardFragment = new DashboardFragment();
            dashboardFragment.setArguments(bundle);

            activity.showFragment(dashboardFragment);

            activity.titleText.setText(R.string.title_home);
            activity.selectNavItem(activity.homeItem);
        }
        activity.serverSwitchPending = false;
    }

}
