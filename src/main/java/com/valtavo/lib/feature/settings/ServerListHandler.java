/*
 * Filters the settings screen's server list by account status and stores the result on the
 * presenter, with caseId choosing the role of each RxJava callback. As a Function, apply turns a
 * List of Server objects into a Single of the usable servers. As a Predicate, test judges each
 * server. As a Consumer, accept stores the list or shows progress. test reads
 * presenter.accountStatus when the list is filtered, so that status must be set before apply's
 * Single runs.
 */
package com.valtavo.lib.feature.settings;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableToListSingle;

import java.util.List;

// One class serves as list consumer, error consumer, list mapper and server filter, chosen by caseId.
public final class ServerListHandler
        implements Function, Consumer, Predicate {

    /**
     * In accept, 0 and 2 store the list and any other value shows progress; apply creates the 4
     * and 5 instances used by test.
     */
    public final int caseId;
    public final SettingPresenterImpl presenter;

    public ServerListHandler(SettingPresenterImpl presenter, int caseId) {
        this.caseId = caseId;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        if (caseId != 0) {
            switch (caseId) {
                case 1:
                    if (presenter.isViewAttached()) {
                        presenter.view.showProgress();
                        break;
                    }
                    break;
                case 2:
                    presenter.servers = (List) obj;
                    // The first server is shown only as a default: nothing is selected yet, the
                    // list has an entry and a view is attached, so an empty list leaves the screen
                    // unchanged.
                    if (presenter.selectedServer == null && !presenter.servers.isEmpty() && presenter.isViewAttached()) {
                        Server server = (Server) presenter.servers.get(0);
                        presenter.view.showSelectedServer(server);
                        break;
                    }
                    break;
                default:
                    if (presenter.isViewAttached()) {
                        presenter.view.showProgress();
                        break;
                    }
                    break;
            }
            return;
        }
        presenter.servers = (List) obj;
        if (presenter.selectedServer == null && !presenter.servers.isEmpty() && presenter.isViewAttached()) {
            Server server = (Server) presenter.servers.get(0);
            presenter.view.showSelectedServer(server);
        }
    }

    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        Flowable flowable = Flowable.fromIterable(list);
        ServerListHandler filter;
        if (caseId != 0) {
            // Both filter cases keep the same servers, so choosing 4 or 5 does not change the
            // result.
            filter = new ServerListHandler(presenter, 4);
        } else {
            filter = new ServerListHandler(presenter, 5);
        }
        FlowableFilter flowableFilter = new FlowableFilter(flowable, filter);
        // Emits the kept servers in source order as one List; an empty input gives an empty list.
        return new FlowableToListSingle(flowableFilter);
    }

    @Override
    public boolean test(Object obj) {
        int i = this.caseId;
        SettingPresenterImpl settingPresenterImpl = this.presenter;
        Server server = (Server) obj;
        boolean z = true;
        if (i != 4) {
            // Kept when the account is PRO or the server is FREE: a FREE account with a PRO server
            // gives false and drops it.
            z = settingPresenterImpl.accountStatus == Status.PRO || server.getStatus() == Status.FREE;
        } else {
            if (!(settingPresenterImpl.accountStatus == Status.PRO || server.getStatus() == Status.FREE)) {
                z = false;
            }
        }
        return z;
    }
}
