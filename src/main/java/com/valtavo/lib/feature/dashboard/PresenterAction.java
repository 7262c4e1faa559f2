/*
 * An RxJava Action bound to a DashboardPresenterImpl, where caseId chooses which completion step
 * runs.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;

import io.reactivex.functions.Action;

public final class PresenterAction implements Action {
    public final int caseId;
    public final DashboardPresenterImpl presenter;

    public PresenterAction(DashboardPresenterImpl presenter, int caseId) {
        this.caseId = caseId;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        DashboardPresenterImpl presenter = this.presenter;
        switch (this.caseId) {
            // Case 0 ends the progress indicator, but only while a view is attached.
            case 0:
                if (presenter.isViewAttached()) {
                    ((DashboardView) presenter.view).showProgress(false);
                }
                return;
            // Any other caseId marks the session disconnected, and only if preferences still
            // report connected: it clears App.connected, passes timerDisposable to the presenter's
            // composite, and redraws the view with a null IP.
            default:
                if (presenter.settingPreferences.isConnected()) {
                    App.connected = false;
                    presenter.disposables.c(presenter.timerDisposable);
                    if (presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).updateConnectionState(null, false, App.stopRequested);
                    }
                }
                return;
        }
    }
}
