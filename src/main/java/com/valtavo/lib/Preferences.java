package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.api.ConfigResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps the private "servers_preference" store. Each getter returns a stated default when its key
 * is absent.
 */
public class Preferences {
    public final SharedPreferences prefs;

    public Preferences(Context context) {

        prefs = context.getSharedPreferences("servers_preference", Context.MODE_PRIVATE);
    }

    public final ArrayList getFavorites() {
        HashSet<String> defaultSet = new HashSet<>();
        Set<String> stringSet = prefs.getStringSet("key_favorite", defaultSet);
        // Copies the set because a set returned by getStringSet must not be modified; the copy has
        // no order.
        return new ArrayList<>(stringSet);
    }

    public final String getReserveUrlManual() {
        return prefs.getString("key_reserve_url_manual", "");
    }

    public final String getLastUrl() {
        return prefs.getString("key_last_url", "https://api.service.example/api/");
    }

    /**
     * The VPN profile of the server to connect to, or null while none was saved.
     */
    public final ConfigResponse getConfig() {
        String json = prefs.getString("key_config", "");
        return json.isEmpty() ? null : new Gson().fromJson(json, ConfigResponse.class);
    }

    public final void saveConfig(ConfigResponse config) {
        prefs.edit().putString("key_config", new Gson().toJson(config)).apply();
    }

    public final void setLastLoadTime(long time, boolean isPremium) {
        // Premium and regular load times are kept under separate keys, so updating one never
        // overwrites the other.
        String key = isPremium ? "key_last_load_time_ss" : "key_last_load_time";
        prefs.edit().putLong(key, time).apply();
    }
}
