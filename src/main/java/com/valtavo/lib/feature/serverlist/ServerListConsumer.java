/*
 * Forwards RxJava callbacks for a server load into ServerListPresenterImpl, with the type fixed at
 * construction choosing the role. Type 0 ignores its value and shows the loading indicator. Type 1
 * takes a server List, stores it on the presenter, calls refreshServers(true, false) and hides
 * loading. Any other type hides loading and shows an error. Each role acts only while a view is
 * attached; otherwise the value is dropped and presenter.servers stays as it was.
 */
package com.valtavo.lib.feature.serverlist;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ServerListConsumer implements Consumer {
    public final int type;
    public final ServerListPresenterImpl presenter;

    public ServerListConsumer(ServerListPresenterImpl presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        switch (type) {
            case 0:
                if (presenter.isViewAttached()) {
                    presenter.view.setLoadingVisible(true);
                    return;
                }
                return;
            case 1:
                List servers = (List) value;
                if (presenter.isViewAttached()) {
                    presenter.servers = servers;
                    presenter.refreshServers(true, false);
                    presenter.view.setLoadingVisible(false);
                    return;
                }
                return;
            default:
                // Any type other than 0 or 1 is treated as the error path.
                if (presenter.isViewAttached()) {
                    presenter.view.setLoadingVisible(false);
                    presenter.view.showError();
                    return;
                }
                return;
        }
    }
}
