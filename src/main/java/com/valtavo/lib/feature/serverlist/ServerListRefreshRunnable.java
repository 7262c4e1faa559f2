package com.valtavo.lib.feature.serverlist;

/**
 * Both type branches do the same thing: they mark the ping as done, refresh the list and hide
 * progress.
 */
public final class ServerListRefreshRunnable implements Runnable {
    public final int type;
    public final ServerListPresenterImpl$1 callback;

    public ServerListRefreshRunnable(ServerListPresenterImpl$1 serverListPresenterImpl$1, int i) {
        this.type = i;
        this.callback = serverListPresenterImpl$1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        ServerListPresenterImpl$1 serverListPresenterImpl$1 = this.callback;
        switch (i) {
            case 0:
                Boolean bool = Boolean.TRUE;
                ServerListPresenterImpl serverListPresenterImpl = serverListPresenterImpl$1.presenter;
                // The ping-done flag is set before refreshing so the refresh can see it.
                serverListPresenterImpl.pingDone = bool;
                serverListPresenterImpl.refreshServers(false, true);
                // The refresh runs even when no view is attached; only hiding progress needs a
                // view.
                if (serverListPresenterImpl.isViewAttached()) {
                    ((ServerListView) serverListPresenterImpl.view).hideProgress();
                    return;
                }
                return;
            default:
                Boolean bool2 = Boolean.TRUE;
                ServerListPresenterImpl serverListPresenterImpl2 = serverListPresenterImpl$1.presenter;
                serverListPresenterImpl2.pingDone = bool2;
                serverListPresenterImpl2.refreshServers(false, true);
                if (serverListPresenterImpl2.isViewAttached()) {
                    ((ServerListView) serverListPresenterImpl2.view).hideProgress();
                    return;
                }
                return;
        }
    }
}
