package com.valtavo.lib.feature.serverlist;

import com.valtavo.lib.data.pojo.Server;

import java.util.function.Predicate;

/**
 * Returns true for servers whose services do not contain the presenter's current service filter.
 */
public final class ServerServicePredicate implements Predicate {
    public final ServerListPresenterImpl presenter;

    public ServerServicePredicate(ServerListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        Server server = (Server) item;
        // A null service list counts as not matching, so such servers always pass the test.
        return server.getServices() == null || !server.getServices().contains(presenter.serviceFilter);
    }
}
