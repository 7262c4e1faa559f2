/*
 * Lists the view lifecycle calls that every presenter accepts.
 */
package com.valtavo.lib.feature.base;

public interface Presenter<V extends BaseView> {
    void releaseView();

    void attachView(BaseView extension);

    void replaceView(BaseView extension);

    void detachView();
}
