/*
 * RxJava Action whose run does nothing; it keeps the activity and discards the boolean constructor
 * argument.
 */
package com.valtavo.lib.feature.splash;

import io.reactivex.functions.Action;

public final class SplashCompletionAction implements Action {

    public final SplashActivity activity;

    public SplashCompletionAction(SplashActivity activity, boolean z) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The completion needs no work here.
    }
}
