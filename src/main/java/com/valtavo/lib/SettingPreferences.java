/*
 * Reads and writes app settings in the private "preference_setting" SharedPreferences file,
 * storing objects such as ad settings, servers and the app filter as Gson JSON. Getters fall back
 * to defaults when a key is missing. Some values are time-limited: getS hides its value once it is
 * too old, and the report set resets when DateUtils finds its timestamp outdated. Ping time lives
 * under one of two keys, picked by the selected protocol.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SettingPreferences {

  static final String KEY_AD_SETTING = "key_ad_setting",
      KEY_CONNECT_SERVER = "key_connect_server",
      KEY_SELECTED_PROTOCOL = "key_selected_protocol",
      KEY_PING_TIME = "key_ping_time", KEY_PING_TIME_SS = "key_ping_time_ss";

  private static final String KEY_VPN_FILTER = "key_vpn_filter",
      KEY_FIRST_START = "key_first_start",
      KEY_SERVER = "key_server",
      KEY_S = "key_s",
      KEY_S_TIME = "key_s_time",
      KEY_V_TIME = "key_v_time",
      KEY_LAST_UPDATE = "key_last_update",
      KEY_THIS_PACKAGE = "key_this_package",
      KEY_PACKAGE_OFF = "key_package_off",
      KEY_FORCE_KEY = "key_force_key",
      KEY_ACTION = "key_action",
      KEY_CODE = "key_code",
      KEY_SKIP_APP_OPEN = "key_skip_app_open",
      KEY_REPORT_SET_TIME = "key_report_set_time",
      KEY_REPORT_SET = "key_report_set", KEY_FC = "key_fc",
      KEY_CONNECTED_IP = "key_connected_ip";

  public final SharedPreferences preferences;
  public final Gson gson;
  public final Context context;

  public SettingPreferences(Context context, Gson gson) {
    this.preferences = context.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    this.gson = gson;
    this.context = context;
  }

  public final AdSettings getAdSettings() {
    String json = preferences.getString(KEY_AD_SETTING, "");
    // With no stored JSON the result is null, so callers must handle a missing AdSettings.
    if (json.isEmpty()) return null;
    return gson.fromJson(json, AdSettings.class);
  }

  public final FilteredApps getFilteredApps() {
    FilteredApps filteredApps;
    String json = preferences.getString(KEY_VPN_FILTER, "");
    // A missing filter starts as a new FilteredApps, and on either path a null app set is replaced
    // by an empty one before the add below.
    if (json.isEmpty()) {
      filteredApps = new FilteredApps();
    } else {
      filteredApps = gson.fromJson(json, FilteredApps.class);
    }
    if (filteredApps.getApps() == null) filteredApps.setApps(new HashSet<>());
    // Unless KEY_PACKAGE_OFF was stored as false, the package name under KEY_THIS_PACKAGE is added
    // to the returned set on every read.
    if (preferences.getBoolean(KEY_PACKAGE_OFF, true)) {
      filteredApps.getApps().add(preferences.getString(KEY_THIS_PACKAGE, ""));
    }
    return filteredApps;
  }

  public final boolean isFc() {
    return this.preferences.getBoolean(KEY_FC, false);
  }

  public final Set getReportSet() {
    Set reportSet = this.preferences.getStringSet(KEY_REPORT_SET, null);
    // The age check comes first, so an outdated set is hidden even when one is stored.
    if (DateUtils.isOutdated(preferences.getLong(KEY_REPORT_SET_TIME, 0)))
      return new HashSet();
    return reportSet == null ? new HashSet() : reportSet;
  }

  public final String getS() {
    long sTime = preferences.getLong(KEY_S_TIME, 0);
    // If KEY_S_TIME was never written, sTime is 0 and per is the full epoch time, far past the
    // limit, so an empty string comes back.
    double per = System.currentTimeMillis() - sTime;
    // the stored value is only handed out while it is younger than 8.622E07 ms
    if (per > 8.622E07) return "";
    return preferences.getString(KEY_S, "");
  }

  public final Server getServer() {
    String json = preferences.getString(KEY_SERVER, "");
    Server server = null;
    try {
      // Malformed JSON is caught and leaves server null, the same result as no stored value;
      // getConnectServer below instead throws it to the caller.
      if (!json.isEmpty()) server = gson.fromJson(json, Server.class);
    } catch (Exception ignored) {
    }
    return server;
  }

  public final Server getConnectServer() {
    String json = preferences.getString(KEY_CONNECT_SERVER, "");
    return json.isEmpty() ? null : gson.fromJson(json, Server.class);
  }

  /**
   * Connected while an IP of the current connection is stored.
   */
  public final boolean isConnected() {
    return !preferences.getString(KEY_CONNECTED_IP, "").isEmpty();
  }

  public final void setConnectedIp(String ip) {
    preferences.edit().putString(KEY_CONNECTED_IP, ip).apply();
  }

  public final boolean isProtocolZero() {
    return preferences.getInt(KEY_SELECTED_PROTOCOL, 0) == 0;
  }

  public final long getPingTime() {
    // Protocol 0, which is also the default when none is stored, uses KEY_PING_TIME. Any other
    // index, such as 2, uses KEY_PING_TIME_SS, so the two slots keep separate values.
    return preferences.getLong(isProtocolZero() ? KEY_PING_TIME : KEY_PING_TIME_SS, 0);
  }

  public final int getSelectedProtocol() {
    return preferences.getInt(KEY_SELECTED_PROTOCOL, 0);
  }

  public final void saveAdSettings(AdSettings adSettings) {
    // The first-start time is stamped once, on the first save, and then copied into every later
    // AdSettings as its start time.
    if (preferences.getLong(KEY_FIRST_START, 0) == 0) {
      preferences.edit().putLong(KEY_FIRST_START, new Date().getTime()).apply();
    }
    adSettings.setStartTime(preferences.getLong(KEY_FIRST_START, 0));
    // commit writes synchronously, so the settings are stored before the last-update time is
    // recorded.
    preferences.edit().putString(KEY_AD_SETTING, gson.toJson(adSettings)).commit();
    long time = System.currentTimeMillis();
    preferences.edit().putLong(KEY_LAST_UPDATE, time).apply();
  }

  public final void setAction(String action) {
    preferences.edit().putString(KEY_ACTION, action).apply();
  }

  public final void setCode(String code) {
    preferences.edit().putString(KEY_CODE, code).apply();
  }

  public final void setForceKey(String key) {
    // The time of the key change is saved in KEY_V_TIME next to the key.
    preferences.edit().putLong(KEY_V_TIME, System.currentTimeMillis()).apply();
    preferences.edit().putString(KEY_FORCE_KEY, key).apply();
  }

  public final void setPingTime(long pingTime) {
    // This writes to the key that getPingTime reads, so the protocol must be selected before its
    // ping is saved.
    preferences.edit().putLong(isProtocolZero() ? KEY_PING_TIME : KEY_PING_TIME_SS, pingTime).apply();
  }

  public final void setSelectedProtocol(int index) {
    preferences.edit().putInt(KEY_SELECTED_PROTOCOL, index).commit();
  }

  public final void addReportSet(String code) {
    // getReportSet may return a fresh set, so an outdated set restarts with just this code and a
    // new timestamp.
    // A copy: the set that getStringSet hands out must not be changed.
    Set reportSet = new HashSet(getReportSet());
    reportSet.add(code);
    preferences.edit().putLong(KEY_REPORT_SET_TIME, System.currentTimeMillis()).apply();
    preferences.edit().putStringSet(KEY_REPORT_SET, reportSet).apply();
  }

  public final void setSkipAppOpen(boolean skipAppOpen) {
    // Writes through a multi-process handle to the same file name and commits synchronously, so
    // the flag is stored before this returns.
    context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).edit().putBoolean(KEY_SKIP_APP_OPEN, skipAppOpen).commit();
  }

  public final void setFilteredApps(FilteredApps filteredApps) {
    preferences.edit().putString(KEY_VPN_FILTER, gson.toJson(filteredApps)).apply();
  }
}
