/*
 * Lists the progress, finish and error callbacks that every screen gives its presenter.
 */
package com.valtavo.lib.feature.base;

public interface BaseView {
    void hideProgress();

    void showProgress();

    void onFinish();

    void showError();
}
