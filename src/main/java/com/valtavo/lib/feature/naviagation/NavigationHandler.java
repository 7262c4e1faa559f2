package com.valtavo.lib.feature.naviagation;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.view.ProSelectedDialog;

import io.reactivex.functions.Consumer;

/**
 * Results for the navigation presenter, kind picks which: 0 the PRO server count for the code
 * dialog, 1 loaded ad settings (stored, then the banner check), 2 the PRO server count after an
 * activation (kept for the banner). Kind 3 records an earned reward so the dialog's server is
 * switched to when the ad closes.
 */
public final class NavigationHandler implements Consumer, OnUserEarnedRewardListener {
    public final Object target;
    public final int kind;

    public NavigationHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object o) {
        // Every accept kind casts target to the presenter. Kind 3 holds a ProSelectedDialog and is
        // only used as a reward listener.
        NavigationPresenterImpl presenter = (NavigationPresenterImpl) target;
        switch (kind) {
            case 0:
                // With no view attached the count is dropped.
                if (presenter.isViewAttached()) {
                    presenter.view.showProgress((Integer) o);
                }
                break;
            case 1:
                presenter.repository.saveAdSettings((AdSettings) o);
                // The settings are stored first, so the banner check runs with them in place.
                presenter.checkBanner();
                break;
            // Every kind other than 0 and 1 lands here and stores the count.
            default:
                presenter.preferences.preferences.edit().putInt("key_servers_count", (Integer) o).apply();
                break;
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        ((ProSelectedDialog) target).activity.serverSwitchPending = true;
    }
}
