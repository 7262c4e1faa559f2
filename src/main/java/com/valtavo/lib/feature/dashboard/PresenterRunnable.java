/*
 * Deferred steps of DashboardPresenterImpl packed into one Runnable, with caseId choosing the
 * step. Several cases build RxJava chains on repository calls. Their results are observed on the
 * Android main thread and delivered to PresenterConsumer or SharedCallbacks, and the observer is
 * also handed to one of the presenter's CompositeDisposable fields. Other cases reset connection
 * flags on App and the presenter, or delegate to presenter methods such as refreshData,
 * disconnect, checkProStatus and refreshAdSettings.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.SharedPreferences;

import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.SharedCallbacks;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.flowable.FlowableElementAtSingle;
import io.reactivex.internal.operators.flowable.FlowableOnErrorReturn;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class PresenterRunnable implements Runnable {
    public final int caseId;
    public final DashboardPresenterImpl presenter;

    public PresenterRunnable(DashboardPresenterImpl presenter, int caseId) {
        this.caseId = caseId;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Nothing in this method sets it to true, so it acts as the non-subscriber value in case
        // 6.
        boolean subscribed = false;
        DashboardPresenterImpl presenter = this.presenter;
        switch (this.caseId) {
            case 0:
                {
                    // Case 0 finishes a pending auto-reconnect. The button is updated only when
                    // auto-connect, a pending reconnect, a connect request and an attached view
                    // all hold, and then both request flags are cleared; reconnectPending is
                    // cleared either way.
                    if (App.autoConnect && App.reconnectPending && presenter.connectRequested && presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).updateConnectButton(presenter.connectRequested, true);
                        presenter.connectRequested = false;
                        App.autoConnect = false;
                    }
                    App.reconnectPending = false;
                    return;
                }
            // Cases 1 and 2 both refresh the dashboard data.
            case 1:
                presenter.refreshData();
                return;
            case 2:
                presenter.refreshData();
                return;
            case 3:
                {
                    // Case 3 checks pro status only when a non-empty key_pro_id is stored, which
                    // ProCheckConsumer writes. The reply goes to PresenterConsumer case 10 and
                    // errors go to SharedCallbacks 24, with the observer kept in proDisposables.
                    SettingPreferences settingPreferences = presenter.settingPreferences;
                    if (settingPreferences.preferences.getString("key_pro_id", null) != null) {
                        SharedPreferences preferences = settingPreferences.preferences;
                        if (!preferences.getString("key_pro_id", null).isEmpty()) {
                            CompositeDisposable proDisposables = presenter.proDisposables;
                            preferences.getString("key_pro_id", null);
                            Single single = presenter.repository.checkPro();
                            SingleSubscribeOn on = single.g(Schedulers.c);
                            Scheduler scheduler = AndroidSchedulers.mainThread();
                            Single observed = new SingleObserveOn<>(on, scheduler);
                            PresenterConsumer consumer = new PresenterConsumer(presenter, 10);
                            SharedCallbacks onError = new SharedCallbacks(24);
                            ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, onError);
                            observed.b(observer);
                            proDisposables.b(observer);
                            return;
                        }
                    }
                    // Without a stored pro id, the user is shown as non-pro and the check counts
                    // as done at once.
                    if (presenter.isViewAttached()) {
                        ((DashboardView) presenter.view).showProStatus(Boolean.FALSE);
                    }
                    App.proChecked = true;
                    return;
                }
            case 4:
                presenter.disconnect();
                return;
            case 5:
                presenter.checkProStatus();
                return;
            case 6:
                {
                    CompositeDisposable disposables = presenter.disposables;
                    // Case 6 loads servers and asks for the subscriber list only when
                    // key_subscription_status_new is 1; a stored 0 or a missing key passes false.
                    boolean subscriptionActive = presenter.subscriptionPreferences.preferences.getInt("key_subscription_status_new", 0) == 1 ? true : subscribed;
                    Flowable flowable = presenter.repository.getServers(subscriptionActive);
                    ArrayList list = new ArrayList<>();
                    // An error yields an empty list instead
                    Function function = Functions.justFunction(list);
                    FlowableOnErrorReturn onErrorReturn = new FlowableOnErrorReturn<>(flowable, function);
                    // This second empty list is the value the Single uses when the flowable ends
                    // without emitting an element.
                    ArrayList defaultList = new ArrayList<>();
                    SingleSubscribeOn on = new FlowableElementAtSingle<>(onErrorReturn, defaultList).g(Schedulers.c);
                    Scheduler scheduler = AndroidSchedulers.mainThread();
                    Single single = new SingleObserveOn<>(on, scheduler);
                    // Results reach PresenterConsumer case 12 and failures reach case 13.
                    PresenterConsumer consumer = new PresenterConsumer(presenter, 12);
                    PresenterConsumer errorConsumer = new PresenterConsumer(presenter, 13);
                    ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, errorConsumer);
                    single.b(observer);
                    disposables.b(observer);
                    return;
                }
            // Cases 7 and 8 both only hide the connecting indicator.
            case 7:
                if (presenter.isViewAttached()) {
                    ((DashboardView) presenter.view).hideConnecting();
                }
                return;
            case 8:
                if (presenter.isViewAttached()) {
                    ((DashboardView) presenter.view).hideConnecting();
                }
                return;
            case 9:
                // Load the FAQ only when none is cached yet
                if (presenter.settingPreferences.preferences.getString("key_faq", "").isEmpty()) {
                    // A null locale skips the request; otherwise the result goes to
                    // PresenterConsumer case 14, which fills the cache.
                    String locale = presenter.locale;
                    if (locale != null) {
                        CompositeDisposable disposables = presenter.disposables;
                        Single single = presenter.repository.getFaq(locale);
                        SingleSubscribeOn on = single.g(Schedulers.c);
                        Scheduler scheduler = AndroidSchedulers.mainThread();
                        Single observed = new SingleObserveOn<>(on, scheduler);
                        PresenterConsumer consumer = new PresenterConsumer(presenter, 14);
                        SharedCallbacks onError = new SharedCallbacks(26);
                        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(consumer, onError);
                        observed.b(observer);
                        disposables.b(observer);
                    }
                }
                return;
            case 10:
                presenter.refreshAdSettings();
                return;
            // The default case resets state after a disconnect. It loads a default server if none
            // is set and redraws the connect button when a reconnect was pending. It then clears
            // reconnectPending and the connected IP, both on the presenter and in preferences.
            default:
                if (presenter.currentServer == null) {
                    presenter.loadDefaultServer();
                }
                if (App.reconnectPending && presenter.isViewAttached()) {
                    ((DashboardView) presenter.view).updateConnectButton(true, true);
                    presenter.connectRequested = false;
                }
                App.reconnectPending = false;
                presenter.connectedIp = "";
                presenter.settingPreferences.setConnectedIp("");
                return;
        }
    }
}
