// Stand-in for the Google Mobile Ads SDK's ad server: answers loads on the main looper, runs shows.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in ad server answers. Loads succeed unless a test sets loadError; then every load
 * fails with it.
 */
public final class AdsStandIn {
    public static volatile LoadAdError loadError = null;

    private AdsStandIn() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers a load through the app's callback on the main looper. */
    public static <T> void answer(final AdLoadCallback<T> callback, final T ad) {
        post(() -> {
            LoadAdError error = loadError;
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    /** A full-screen ad on screen: shown, the reward if any, then dismissed by the user. */
    public static void show(final FullScreenContentCallback callback, final Runnable reward) {
        // Shows never fail here, so onAdFailedToShowFullScreenContent is never called.
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
