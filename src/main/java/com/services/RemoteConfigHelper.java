package com.services;

import android.os.Handler;

import androidx.constraintlayout.helper.widget.a_2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the remote config instance, listeners and a handler; no behaviour is defined in this class
 * itself.
 */
public class RemoteConfigHelper {
    public FirebaseRemoteConfig remoteConfig;
    public RemoteConfigHelperFailureListener failureListener;
    public a_2 widgetHelper;
    public RemoteConfigHelperCompleteListener completeListener;
    public Handler handler;

    public interface RemoteConfigHelperFailureListener {
        void onFailure(Throwable th);
    }

    public interface RemoteConfigHelperCompleteListener {
        /**
         * Both arguments are passed to a single callback, so either may be null depending on the
         * outcome.
         */
        void onComplete(String str, Throwable th);
    }
}
