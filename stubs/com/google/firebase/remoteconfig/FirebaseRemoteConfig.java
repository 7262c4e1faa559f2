// Stand-in for Firebase Remote Config (firebase-config is not served): server values, fetched and activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    /** The server side: what a fetch receives. A test or the start-up code sets values here. */
    public static final Map<String, String> SERVER_VALUES = new HashMap<>();

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Copies the server values to the active config; the result tells whether anything changed. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (active) {
            Map<String, String> fetched;
            synchronized (SERVER_VALUES) {
                fetched = new HashMap<>(SERVER_VALUES);
            }
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            // Already completed; the real fetch runs in the background, subject to a minimum fetch
            // interval.
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        synchronized (active) {
            String value = active.get(key);
            return value != null ? value : DEFAULT_VALUE_FOR_STRING;
        }
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        synchronized (active) {
            for (String key : active.keySet()) {
                if (key.startsWith(prefix)) keys.add(key);
            }
        }
        return keys;
    }
}
