/*
 * Runs on behalf of a PingResultListener and works through that listener's presenter. It sets
 * pingDone to TRUE, re-runs refreshServers(false, true), then hides the progress view if a view is
 * attached. Both type branches carry out the same steps, so the type given at construction does
 * not change the outcome.
 */
package com.valtavo.lib.feature.serverlist;

public final class ServerListRefreshRunnable implements Runnable {
    public final int type;
    public final ServerListPresenterImpl.PingResultListener callback;

    public ServerListRefreshRunnable(ServerListPresenterImpl.PingResultListener callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (type) {
            case 0:
                callback.presenter.pingDone = Boolean.TRUE;
                callback.presenter.refreshServers(false, true);
                if (callback.presenter.isViewAttached()) {
                    callback.presenter.view.hideProgress();
                    return;
                }
                return;
            default:
                callback.presenter.pingDone = Boolean.TRUE;
                callback.presenter.refreshServers(false, true);
                if (callback.presenter.isViewAttached()) {
                    callback.presenter.view.hideProgress();
                    return;
                }
                return;
        }
    }
}
