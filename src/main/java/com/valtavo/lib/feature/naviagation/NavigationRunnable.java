/*
 * Deferred steps for NavigationActivity, selected by action when posted to a handler. Action 0
 * calls showAdIfAvailable on the app-open manager. Actions 1 and 4 clear the skip-app-open
 * setting, and 2 clears exitRequested. Action 3 asks the current fragment to load its ad only if
 * it is a DashboardFragment. Action 5 calls showBannerAfterAd while an app-open ad is showing and
 * otherwise starts BannerActivity. Action 6 hides progress and swallows its errors, and any other
 * value clears pendingNavigation.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.App;
import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;

public final class NavigationRunnable implements Runnable {
    public final int action;
    public final NavigationActivity activity;

    public NavigationRunnable(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                ((App) activity.getApplication()).appOpenManager.showAdIfAvailable();
                break;
            case 1:
                activity.settingPreferences.setSkipAppOpen(false);
                break;
            case 2:
                activity.exitRequested = false;
                break;
            case 3:
                Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
                if (f instanceof DashboardFragment) {
                    ((DashboardFragment) f).loadAd();
                    break;
                }
                break;
            case 4:
                activity.settingPreferences.setSkipAppOpen(false);
                break;
            case 5:
                if (AppOpenManager.isShowingAd) {
                    activity.showBannerAfterAd();
                    break;
                } else {
                    activity.startActivity(new Intent(activity, BannerActivity.class));
                    break;
                }
            case 6:
                try {
                    activity.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // NavigationFocusListener posts action 7, which lands here, to clear the pending flag
            // 2000 ms later.
            default:
                activity.pendingNavigation = false;
                break;
        }
    }
}
