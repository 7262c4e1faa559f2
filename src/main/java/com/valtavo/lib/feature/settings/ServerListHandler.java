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
     * Selects the role: 0 and 2 store the server list, 1 and others report an error, 4 and 5
     * filter servers.
     */
    public final int caseId;
    public final SettingPresenterImpl presenter;

    public ServerListHandler(SettingPresenterImpl presenter, int i) {
        this.caseId = i;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        int i = this.caseId;
        SettingPresenterImpl settingPresenterImpl;
        Throwable th;
        // Case 0 and case 2 both store the list; cases 1 and any other non-zero id treat the
        // argument as a Throwable.
        if (i != 0) {
            Server server;
            switch (i) {
                case 1:
                    settingPresenterImpl = this.presenter;
                    th = (Throwable) obj;
                    // The throwable is not inspected; only progress is shown, and only while a
                    // view is attached.
                    if (settingPresenterImpl.isViewAttached()) {
                        ((SettingView) settingPresenterImpl.view).showProgress();
                        break;
                    }
                    break;
                case 2:
                    settingPresenterImpl = this.presenter;
                    settingPresenterImpl.servers = (List) obj;
                    // Falls back to the first server only when nothing is selected yet; an empty
                    // list leaves the view untouched.
                    if (settingPresenterImpl.selectedServer == null && !settingPresenterImpl.servers.isEmpty() && settingPresenterImpl.isViewAttached()) {
                        server = (Server) settingPresenterImpl.servers.get(0);
                        ((SettingView) settingPresenterImpl.view).showSelectedServer(server);
                        break;
                    }
                    break;
                default:
                    settingPresenterImpl = this.presenter;
                    th = (Throwable) obj;
                    if (settingPresenterImpl.isViewAttached()) {
                        ((SettingView) settingPresenterImpl.view).showProgress();
                        break;
                    }
                    break;
            }
            return;
        }
        SettingPresenterImpl settingPresenterImpl2 = this.presenter;
        settingPresenterImpl2.servers = (List) obj;
        if (settingPresenterImpl2.selectedServer == null && !settingPresenterImpl2.servers.isEmpty() && settingPresenterImpl2.isViewAttached()) {
            Server server2 = (Server) settingPresenterImpl2.servers.get(0);
            ((SettingView) settingPresenterImpl2.view).showSelectedServer(server2);
        }
    }

    @Override
    public Object apply(Object obj) {
        int i = this.caseId;
        SettingPresenterImpl settingPresenterImpl = this.presenter;
        List list = (List) obj;
        Flowable e = Flowable.fromIterable(list);
        ServerListHandler serverListHandler;
        // Any non-zero id builds a case-4 filter, id 0 builds a case-5 filter; both keep the same
        // servers.
        if (i != 0) {
            serverListHandler = new ServerListHandler(settingPresenterImpl, 4);
        } else {
            serverListHandler = new ServerListHandler(settingPresenterImpl, 5);
        }
        FlowableFilter flowableFilter = new FlowableFilter(e, serverListHandler);
        // Emits one Single with the kept servers in list order; an empty input gives an empty
        // list.
        return new FlowableToListSingle(flowableFilter);
    }

    @Override
    public boolean test(Object obj) {
        int i = this.caseId;
        SettingPresenterImpl settingPresenterImpl = this.presenter;
        Server server = (Server) obj;
        boolean z = true;
        // Both branches keep a server when the account is PRO or the server is FREE.
        if (i != 4) {
            z = settingPresenterImpl.accountStatus == Status.PRO || server.getStatus() == Status.FREE;
        } else {
            if (!(settingPresenterImpl.accountStatus == Status.PRO || server.getStatus() == Status.FREE)) {
                z = false;
            }
        }
        return z;
    }
}
