package com.services;

import android.os.Handler;


import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the remote config instance, listeners and a handler; fetch() activates the server's values
 * and hands them to the listeners.
 */
public class RemoteConfigHelper {
    /** The parameter holding a message for the users, stored by the launch. */
    public static final String KEY_MESSAGE = "config_message";

    public FirebaseRemoteConfig remoteConfig;
    public RemoteConfigHelperFailureListener failureListener;
    public RemoteConfigFetchListener fetchListener;
    public RemoteConfigHelperCompleteListener completeListener;
    public Handler handler;

    public RemoteConfigHelper(RemoteConfigHelperCompleteListener completeListener, RemoteConfigHelperFailureListener failureListener) {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        this.completeListener = completeListener;
        this.failureListener = failureListener;
    }

    public final void fetch() {
        fetchListener = new RemoteConfigFetchListener(this, values());
        remoteConfig.fetchAndActivate().addOnCompleteListener(fetchListener);
    }

    /** The active parameters by key. */
    public final Map<String, String> values() {
        Map<String, String> values = new HashMap<>();
        for (String key : remoteConfig.getKeysByPrefix("")) values.put(key, remoteConfig.getString(key));
        return values;
    }

    public interface RemoteConfigHelperFailureListener {
        void onFailure(Throwable error);
    }

    public interface RemoteConfigHelperCompleteListener {
        /**
         * Both arguments are passed to a single callback, so either may be null depending on the
         * outcome.
         */
        void onComplete(String message, Throwable error);

        /** The parameters now active, and those active before the fetch. */
        void onRemoteConfigComplete(Map parameters, Map previous);
    }
}
