/*
 * Handles the confirm button of ProSelectedDialog for a chosen server. If a rewarded ad is loaded,
 * it sets a RewardAdCallback for that server, counts the view in preferences, and shows the ad
 * with NavigationHandler action 3 as the reward listener. In every case it then dismisses the
 * dialog.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.view.ProSelectedDialog;

public final class RewardClickListener implements android.content.DialogInterface.OnClickListener {
    public final ProSelectedDialog host;
    public final Server server;

    public RewardClickListener(ProSelectedDialog host, Server server) {
        this.host = host;
        this.server = server;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int i2 = ProSelectedDialog.defaultFlag;
        ProSelectedDialog rewardDialog = host;
        RewardedAd rewardedAd = App.rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new RewardAdCallback(rewardDialog.activity, server));
            NavigationActivity activity = rewardDialog.activity;
            SettingPreferences settingPreferences = activity.settingPreferences;
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences prefs = settingPreferences.preferences;
            // The daily counter goes up by one, so a stored 2 becomes 3, and the time of this view
            // is saved beside it in a separate edit.
            long this_day = prefs.getLong("key_revard_this_day", 0) + 1;
            prefs.edit().putLong("key_revard_this_day", this_day).apply();
            prefs.edit().putLong("key_reward_day_milis", currentTimeMillis).apply();
            App.rewardedAd.show(activity, new NavigationHandler(rewardDialog, 3));
        }
        rewardDialog.dismiss();
    }
}
