package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.base.Presenter;

/**
 * Contract between the navigation screen and its presenter; every call is made from the UI and
 * most forward to the attached view.
 */
public interface NavigationPresenter extends Presenter<NavigationView> {
    void loadServers();

    void showInterstitial();

    void showCodeActivation();

    void hideLoading();

    /**
     * Starts a server-side activation of the code; the result arrives asynchronously through the
     * view.
     */
    void activateCode(String code);

    void saveCode(String code);

    void openSettings();

    void showSupportDialog();

    void showRemoveAd();

    void showRateDialog();

    void showCodeBuy();

    void closeNavigation();

    void showExitDialog();

    void showPremiumDialog();
}
