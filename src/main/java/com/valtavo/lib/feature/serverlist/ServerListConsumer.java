package com.valtavo.lib.feature.serverlist;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.reactivestreams.Subscription;

/**
 * Dispatches on type: 0 reacts to the subscription, 1 to a loaded server list, any other value to
 * an error.
 */
public final class ServerListConsumer implements Consumer {
    public final int type;
    public final ServerListPresenterImpl presenter;

    public ServerListConsumer(ServerListPresenterImpl serverListPresenterImpl, int i) {
        this.type = i;
        this.presenter = serverListPresenterImpl;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        int i = this.type;
        ServerListPresenterImpl serverListPresenterImpl = this.presenter;
        // Every branch returns early when no view is attached, so a late emission after detach
        // changes nothing.
        switch (i) {
            case 0:
                Subscription subscription = (Subscription) obj;
                if (serverListPresenterImpl.isViewAttached()) {
                    ((ServerListView) serverListPresenterImpl.view).setLoadingVisible(true);
                    return;
                }
                return;
            case 1:
                List list = (List) obj;
                if (serverListPresenterImpl.isViewAttached()) {
                    // The list is stored only while a view is attached; a list arriving after
                    // detach is dropped.
                    serverListPresenterImpl.servers = list;
                    serverListPresenterImpl.refreshServers(true, false);
                    ((ServerListView) serverListPresenterImpl.view).setLoadingVisible(false);
                    return;
                }
                return;
            default:
                Throwable th = (Throwable) obj;
                // Any type other than 0 or 1 is treated as the error path, so the argument must be
                // a Throwable.
                if (serverListPresenterImpl.isViewAttached()) {
                    ((ServerListView) serverListPresenterImpl.view).setLoadingVisible(false);
                    ((ServerListView) serverListPresenterImpl.view).showError();
                    return;
                }
                return;
        }
    }
}
