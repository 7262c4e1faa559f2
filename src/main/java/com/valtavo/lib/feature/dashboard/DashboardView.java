/*
 * Declares the dashboard screen's callbacks for the presenter: connection state, server and IP
 * display, timers, ads, pro status and prompts.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.base.BaseView;

public interface DashboardView extends BaseView {
    void hideAds();

    void hideBanner();

    /**
     * The two flags are separate: one enables the connect control, and the other gives the connect
     * state.
     */
    void setButtonsEnabled(boolean connectEnabled, boolean connect);

    void setConnecting(Boolean connecting);

    void setProStatus(Boolean pro);

    void setSwitchEnabled(boolean enabled);

    void setProgressVisible(boolean visible);

    void showAdDialog();

    void showAds();

    void showConnected();

    void showDisconnected();

    void showIp(String host);

    /**
     * Takes the selected protocol.
     */
    void showProtocol(int protocol);

    void showLoading();

    void showDisconnectFirst();

    void showRewardLoading();

    void showReviewPrompt();

    void showSelectedServer(Server server);

    void showServer(Server server);

    void showServerReady();

    /**
     * The two flags let the message be shown as connected, connecting or neither.
     */
    void showStatus(String message, boolean connected, boolean connecting);

    void showTimeLeft(String time);

    void showVpnStatus(Status status);

    void updateTimer(long remainingTime);
}
