/*
 * Screen operations that NavigationPresenterImpl and ActivationConsumer call on the navigation
 * screen, mostly after checking that a view is attached.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.feature.base.BaseView;

public interface NavigationView extends BaseView {
    void showProgress(int proServerCount);

    void showError(Throwable t);

    void showCodeDialog();

    void showInterstitial();

    void showFilter();

    void showSettings();

    void showActivated(CodeActivationResponse response);

    /**
     * activateCode sets this to true; ActivationConsumer sets it to false on either outcome, but
     * only while a view is attached.
     */
    void setLoading(boolean active);

    void showHistory();

    void sendFeedback();

    void showBanner();

    void shareApp();

    void showDashboard();

    void showSupportUs();

    void showFaq();

    void showServerList();
}
