/*
 * Runs after server pings finish, for the presenter callback held in the DashboardPresenterImpl$1
 * field. It stamps the ping time, saves the presenter's server list through the repository, passes
 * the same list to updateServers and hides the servers-loading indicator. caseId selects between
 * two branches that perform the same steps in the same order.
 */
package com.valtavo.lib.feature.dashboard;

import java.util.Calendar;
import java.util.List;

public final class PresenterSyncRunnable implements Runnable {
    public final int caseId;
    public final DashboardPresenterImpl$1 presenter;

    public PresenterSyncRunnable(DashboardPresenterImpl$1 presenter, int caseId) {
        this.caseId = caseId;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        DashboardPresenterImpl$1 callback = this.presenter;
        switch (this.caseId) {
            case 0:
                {
                    DashboardPresenterImpl dashboardPresenter = callback.presenter;
                    // The ping time comes from the device clock in milliseconds and is stored
                    // before the list is saved.
                    dashboardPresenter.settingPreferences.setPingTime(Calendar.getInstance().getTimeInMillis());
                    List servers = dashboardPresenter.servers;
                    dashboardPresenter.repository.saveServers(servers);
                    // updateServers receives the same list reference that was just saved.
                    DashboardPresenterImpl.updateServers(dashboardPresenter, dashboardPresenter.servers);
                    if (dashboardPresenter.isViewAttached()) {
                        ((DashboardView) dashboardPresenter.view).showServersLoading(false);
                    }
                    return;
                }
            default:
                {
                    DashboardPresenterImpl dashboardPresenter = callback.presenter;
                    dashboardPresenter.settingPreferences.setPingTime(Calendar.getInstance().getTimeInMillis());
                    List servers = dashboardPresenter.servers;
                    dashboardPresenter.repository.saveServers(servers);
                    DashboardPresenterImpl.updateServers(dashboardPresenter, dashboardPresenter.servers);
                    if (dashboardPresenter.isViewAttached()) {
                        ((DashboardView) dashboardPresenter.view).showServersLoading(false);
                    }
                    return;
                }
        }
    }
}
