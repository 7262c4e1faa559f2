/*
 * Declares the navigation screen's presenter actions, bound to a NavigationView;
 * NavigationPresenterImpl forwards most of them to the view and uses the repository for servers
 * and code activation.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.feature.base.Presenter;

public interface NavigationPresenter extends Presenter<NavigationView> {
    void loadServers();

    void showInterstitial();

    void showSettings();

    void showCodeDialog();

    void activateCode(String code);

    void saveAction(String action);

    void showFaq();

    void showHistory();

    void sendFeedback();

    void showDashboard();

    void showSupportUs();

    void shareApp();

    void showServerList();

    void showFilter();
}
