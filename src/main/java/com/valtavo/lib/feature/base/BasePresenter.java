/*
 * Holds the shared presenter base that keeps the attached view and a CompositeDisposable for that
 * view's subscriptions.
 */
package com.valtavo.lib.feature.base;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<T extends BaseView> implements Presenter<T> {
    public CompositeDisposable disposables;
    public T view;

    /**
     * Clears the view first, then disposes all subscriptions, so a callback arriving later sees
     * isViewAttached() return false.
     */
    @Override
    public final void detachView() {
        this.view = null;
        if (this.disposables != null && !this.disposables.isDisposed())
            this.disposables.dispose();
    }

    public final boolean isViewAttached() {
        return null != this.view;
    }

    @Override
    public void releaseView() {
        throw null;
    }

    @Override
    public final void replaceView(BaseView extension) {
        this.view = (T) extension;
    }

    /**
     * A fresh CompositeDisposable is created on every attach, because the one used before was
     * disposed by detachView.
     */
    @Override
    public void attachView(BaseView extension) {
        this.view = (T) extension;
        this.disposables = new CompositeDisposable();
    }
}
