package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.feature.base.BaseView;

/**
 * UI actions the navigation presenter can call on its screen, including progress, errors and the
 * various dialogs.
 */
public interface NavigationView extends BaseView {
    void showProgress(int proServerCount);

    void showError(Throwable t);

    void hideLoading();

    void showInterstitial();

    void showPremiumDialog();

    void showCodeActivation();

    void showActivated(CodeActivationResponse response);

    void setLoading(boolean active);

    void showSupportDialog();

    void showRemoveAd();

    void showBanner();

    void closeNavigation();

    void showRateDialog();

    void showCodeBuy();

    void openSettings();

    void showExitDialog();
}
