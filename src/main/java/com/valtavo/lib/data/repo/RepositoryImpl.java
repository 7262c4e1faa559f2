package com.valtavo.lib.data.repo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.api.ConfigResponse;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

/**
 * Repository over the API (ApiService through Retrofit), the `servers` table and the preferences.
 * The server list is cached in Room for a day per protocol; PRO comes from a subscription or from
 * an activated code until it runs out.
 */
public class RepositoryImpl implements Repository {

  /**
   * The subscription status is kept in preferences.prefs. The code end time and the history are
   * kept in settingPreferences.preferences.
   */
  static final String KEY_SUBSCRIPTION_STATUS = "key_subscription_status_new",
      KEY_CODE_UNTIL = "key_code_until", KEY_HISTORY = "key_history";

  public ApiService apiService;
  public final VpnDB database;
  public final VpnDao vpnDao;
  public final Preferences preferences;
  public final SettingPreferences settingPreferences;
  public final Gson gson = new Gson();

  public RepositoryImpl(ApiService apiService, VpnDB database, Preferences preferences,
      SettingPreferences settingPreferences) {
    this.apiService = apiService;
    this.database = database;
    this.vpnDao = database.vpnDao();
    this.preferences = preferences;
    this.settingPreferences = settingPreferences;
  }

  @Override
  public void setApiService(ApiService apiService) {
    this.apiService = apiService;
  }

  /**
   * The cached servers of the selected protocol while they are younger than a day, else a fresh
   * list from the API first.
   */
  @Override
  public Flowable<List<Server>> getServers(boolean subscriber) {
    int protocol = settingPreferences.getSelectedProtocol();
    // Each protocol has its own load time, so switching protocol does not reuse the other list. A
    // missing time is 0, so the first call always fetches.
    long loaded = preferences.prefs.getLong(protocol != 0 ? "key_last_load_time_ss" : "key_last_load_time", 0);
    // Older than one day (86,400,000 ms) goes to the API without reading the table.
    if (System.currentTimeMillis() - loaded > TimeUnit.DAYS.toMillis(1)) return fetchServers(subscriber);
    // defer reads the table only on subscription. An empty table fetches even when the load time
    // is fresh.
    return Flowable.defer(() -> ((Single<List<Server>>) vpnDao.loadServersSingle(protocol))
        .flatMapPublisher(cached -> cached.isEmpty() ? fetchServers(subscriber) : vpnDao.loadServers(protocol)));
  }

  /**
   * Replaces the cached list by the API's and then follows the table. A subscriber or a running
   * code gets the subscriber list whatever the caller asks (subscriber asks for it regardless).
   */
  public Flowable<List<Server>> fetchServers(boolean subscriber) {
    // protocol is read once, so the load time and the table query use the same value.
    int protocol = settingPreferences.getSelectedProtocol();
    // An active subscription or running code picks the subscriber path even when subscriber is
    // false.
    return apiService.getServers(subscriber || getSubscriptionStatus() == 1 ? "servers/subscriber" : "servers")
        .doOnSuccess(servers -> {
          // Clear and insert run in one transaction, so observers of the table are not notified
          // between the two.
          database.runInTransaction(() -> {
            vpnDao.clearAll();
            vpnDao.insertAll(new ArrayList<>(servers));
          });
          // Stored only after a successful fetch and write. A failed request keeps the old time,
          // so the next call tries again.
          preferences.setLastLoadTime(System.currentTimeMillis(), protocol != 0);
        })
        .flatMapPublisher(servers -> vpnDao.loadServers(protocol));
  }

  @Override
  public Flowable<List<Server>> getServerList(boolean subscriber) {
    return getServers(subscriber);
  }

  @Override
  public Flowable<List<Server>> loadServers(boolean force) {
    // With force false, the API is still called when the cache is stale or empty.
    return force ? fetchServers(false) : getServers(false);
  }

  @Override
  public Flowable<List<Server>> refreshServers() {
    return fetchServers(false);
  }

  /**
   * The list matching the subscription: firstTime is true while there is none.
   */
  @Override
  public Flowable<List<Server>> loadProStatus(boolean firstTime) {
    // firstTime true asks for the free list, yet fetchServers still picks the subscriber path
    // while a subscription or code is active.
    return getServers(!firstTime);
  }

  @Override
  public void saveServers(List<Server> servers) {
    // Adds rows without clearing the table first, unlike fetchServers.
    vpnDao.insertAll(new ArrayList<>(servers));
  }

  @Override
  public void clearCache() {
    // Load times are left as they are. The next getServers finds the table empty and fetches
    // anyway.
    vpnDao.clearAll();
  }

  @Override
  public Single<ConfigResponse> fetchConfig(String ip) {
    // Always uses the "config" path, whereas updateConfig takes its path from the caller.
    return apiService.getConfig("config", ip);
  }

  /**
   * The profile of the server at url (its address) for the user's name.
   */
  @Override
  public Single<ConfigResponse> saveProfile(String url, String userName, String password) {
    // The user name in the API's answer is replaced by the caller's before it is emitted.
    return fetchConfig(url).map(config -> {
      config.userName = userName;
      return config;
    });
  }

  /**
   * Fetches the config of the server ip from url and keeps it as the one to connect with.
   */
  @Override
  public Single<Boolean> updateConfig(String url, String ip) {
    return apiService.getConfig(url, ip).map(config -> {
      // Saved only on success. A failed request leaves the previous config in place.
      preferences.saveConfig(config);
      return true;
    });
  }

  /**
   * Records the disconnect: the stored IP of the connection is cleared; true if there was one.
   */
  @Override
  public Single<Boolean> reportDisconnect() {
    return Single.fromCallable(() -> {
      // Read before the IP is cleared, so the result reports the connection that existed at call
      // time.
      boolean connected = settingPreferences.isConnected();
      settingPreferences.setConnectedIp("");
      return connected;
    });
  }

  @Override
  public Single<CodeActivationResponse> activateCode(String code) {
    return apiService.activateCode(code);
  }

  /**
   * The code is kept with the time its PRO runs out.
   */
  @Override
  public void saveActivation(String code, CodeActivationResponse response) {
    settingPreferences.setCode(code);
    // Example: 3600 seconds at time T gives T + 3,600,000 ms, which getSubscriptionStatus compares
    // with the current time.
    long until = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(response.getActiveSeconds());
    settingPreferences.preferences.edit().putLong(KEY_CODE_UNTIL, until).apply();
  }

  @Override
  public void logActivationError(String code, Throwable throwable) {
    Log.w("Repository", "activateCode " + code, throwable);
    settingPreferences.addReportSet(code);
  }

  @Override
  public Single<CheckProResponse> checkPro() {
    return apiService.checkPro();
  }

  @Override
  public int getSubscriptionStatus() {
    // A running code wins over the stored status. A missing end time is 0 and always in the past.
    boolean codeActive = settingPreferences.preferences.getLong(KEY_CODE_UNTIL, 0) > System.currentTimeMillis();
    return codeActive ? 1 : preferences.prefs.getInt(KEY_SUBSCRIPTION_STATUS, 0);
  }

  @Override
  public void setSubscriptionStatus(int status) {
    // Storing 0 does not end a running code, because getSubscriptionStatus checks the code end
    // time first.
    preferences.prefs.edit().putInt(KEY_SUBSCRIPTION_STATUS, status).apply();
  }

  /**
   * PRO (1) with a subscription or while an activated code runs, else free (0).
   */
  @Override
  public int getAccountType() {
    // Any stored status other than 1 counts as free.
    return getSubscriptionStatus() == 1 ? 1 : 0;
  }

  @Override
  public int getSubscriptionType() {
    return getAccountType();
  }

  @Override
  public int connectionState() {
    return getAccountType();
  }

  /**
   * Subscribers count as having seen the subscription banner.
   */
  @Override
  public int getBannerShown() {
    return getSubscriptionStatus();
  }

  @Override
  public Single<AdSettings> loadAdSettings() {
    // Saved only when the request succeeds. On failure the stored settings stay as they were.
    return apiService.getAdSettingsSingle("settings").doOnSuccess(this::saveAdSettings);
  }

  @Override
  public void saveAdSettings(AdSettings adSettings) {
    settingPreferences.saveAdSettings(adSettings);
  }

  /**
   * Ads are started by the app (App.loadInterstitialAd) once the settings allow them.
   */
  @Override
  public void initAds(boolean reset) {
  }

  @Override
  public Single<List<FaqQuestion>> getFaq(String locale) {
    return apiService.getFaqQuestions("faq/" + locale);
  }

  @Override
  public Single<Boolean> addHistory(List<HistoryItem> items) {
    return Single.fromCallable(() -> {
      List<HistoryItem> history = readHistory();
      // New items go to the end, so the list stays in the order of the calls.
      history.addAll(items);
      // The whole history is written again as one JSON string on every call.
      settingPreferences.preferences.edit().putString(KEY_HISTORY, gson.toJson(history)).apply();
      return true;
    });
  }

  @Override
  public Single<List<HistoryItem>> getHistory() {
    return Single.fromCallable(this::readHistory);
  }

  /**
   * The server of the newest history entry; fails while the history is empty.
   */
  @Override
  public Single<Server> getLastServer() {
    return Single.fromCallable(() -> {
      HistoryItem last = null;
      for (HistoryItem item : readHistory()) {
        // Newest by time. When times are equal, the first entry read wins.
        if (last == null || item.getTime() > last.getTime()) last = item;
      }
      if (last == null) throw new NoSuchElementException("no history");
      return last.getServer();
    });
  }

  List<HistoryItem> readHistory() {
    String json = settingPreferences.preferences.getString(KEY_HISTORY, "");
    // A missing key means no history. A new mutable list is returned so addHistory can append to
    // it.
    if (json.isEmpty()) return new ArrayList<>();
    // TypeToken keeps the element type, so items come back as HistoryItem objects rather than
    // maps.
    return gson.fromJson(json, new TypeToken<ArrayList<HistoryItem>>() {}.getType());
  }
}
