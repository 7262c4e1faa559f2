/*
 * Handles both outcomes of the single started by NavigationPresenterImpl.activateCode, which
 * passes action 0 for the success slot and 1 for the error slot. On success it ends the loading
 * state and shows the response while a view is attached. It then saves the activation through the
 * repository and starts a server refresh that runs on an io thread and is observed on the main
 * thread. On failure it ends loading, shows the error and logs it, all only while a view is
 * attached.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.CallbackHandler;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.repo.Repository;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

public final class ActivationConsumer implements Consumer {

    public final int action;
    public final NavigationPresenterImpl presenter;
    public final String code;

    public ActivationConsumer(NavigationPresenterImpl presenter, String code, int action) {
        this.action = action;
        this.presenter = presenter;
        this.code = code;
    }

    @Override
    public void accept(Object o) {
        // The action picks the payload type: 0 casts to CodeActivationResponse and any other value
        // casts to Throwable, so an instance built with the wrong action for its slot throws
        // ClassCastException.
        switch (action) {
            case 0:
                CodeActivationResponse response = (CodeActivationResponse) o;
                NavigationPresenterImpl presenter = this.presenter;
                // Only the view's part waits for an attached view: a code activated after the
                // screen closed is still stored and the servers refreshed.
                if (presenter.isViewAttached()) {
                    presenter.view.setLoading(false);
                    presenter.view.showActivated(response);
                }
                Repository repository = presenter.repository;
                repository.saveActivation(code, response);
                // The refreshed list is mapped and filtered and then handed to the presenter;
                // the subscription goes into the code group, as the activation did, so it
                // runs on after the screen closes.
                Flowable flowable = new FlowableFilter<>(new FlowableMap<>(Flowable.fromPublisher(repository.refreshServers()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()))
                        .flatMap(new CallbackHandler(2)), new CallbackHandler(3)), new ItemPredicate(3));
                // RequestMax asks the upstream for an unbounded number of items at subscription,
                // so the refreshed list is not limited by demand.
                LambdaSubscriber subscriber = new LambdaSubscriber<>(new NavigationHandler(presenter, 2),
                        new ItemPredicate(4), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
                flowable.subscribe(subscriber);
                presenter.codeDisposables.add(subscriber);
                break;
            default:
                Throwable throwable = (Throwable) o;
                NavigationPresenterImpl presenter1 = this.presenter;
                // With no view attached, the error is neither shown nor passed to
                // logActivationError.
                if (presenter1.isViewAttached()) {
                    presenter1.view.setLoading(false);
                    presenter1.view.showError(throwable);
                    presenter1.repository.logActivationError(code, throwable);
                    break;
                }
                break;
        }
    }
}
