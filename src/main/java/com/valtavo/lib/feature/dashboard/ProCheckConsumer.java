/*
 * Handles the reply to a pro id request for DashboardPresenterImpl. caseId chooses the success or
 * error branch, and proFlag is carried in from the caller. Success stores the id, and an error
 * reaches the view only when it is an HTTP 403.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.GetProResponse;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;

public final class ProCheckConsumer implements Consumer {
    public final int caseId;
    public final DashboardPresenterImpl presenter;
    public final Boolean proFlag;

    public ProCheckConsumer(DashboardPresenterImpl presenter, Boolean proFlag, int caseId) {
        this.caseId = caseId;
        this.presenter = presenter;
        this.proFlag = proFlag;
    }

    @Override
    public final void accept(Object t) {
        Boolean proFlag = this.proFlag;
        DashboardPresenterImpl presenter = this.presenter;
        switch (this.caseId) {
            case 0:
                {
                    GetProResponse getProResponse = (GetProResponse) t;
                    // The id is kept in App.proId and under key_pro_id, the key PresenterRunnable
                    // case 3 requires to be non-empty before it checks pro status. When proFlag is
                    // true, the code goes straight on to that check.
                    App.proId = getProResponse.getProId();
                    String proId = getProResponse.getProId();
                    presenter.settingPreferences.preferences.edit().putString("key_pro_id", proId).apply();
                    if (proFlag) {
                        presenter.checkProStatus();
                    }
                    return;
                }
            default:
                {
                    Throwable throwable = (Throwable) t;
                    // Only an HTTP 403 reaches the view, with proFlag passed through; any other
                    // error is dropped.
                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == 403) {
                        ((DashboardView) presenter.view).showProError(proFlag);
                    }
                    return;
                }
        }
    }
}
