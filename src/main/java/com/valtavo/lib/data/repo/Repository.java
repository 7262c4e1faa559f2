package com.valtavo.lib.data.repo;

import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.api.ConfigResponse;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Single source of servers, settings and account state for the screens: the API, the `servers`
 * table and the preferences behind one interface.
 */
public interface Repository {

  Single<CodeActivationResponse> activateCode(String code);

  /**
   * Emits true once the items are appended after the existing history.
   */
  Single<Boolean> addHistory(List<HistoryItem> items);

  Single<CheckProResponse> checkPro();

  void clearCache();

  /**
   * 1 when the account has no time limit on connections, 0 otherwise.
   */
  int connectionState();

  Single<ConfigResponse> fetchConfig(String ip);

  /**
   * 0 for a free account, 1 for a PRO one (subscription or activated code).
   */
  int getAccountType();

  int getBannerShown();

  Single<List<FaqQuestion>> getFaq(String locale);

  /**
   * Every connection recorded by addHistory, oldest first.
   */
  Single<List<HistoryItem>> getHistory();

  /**
   * Fails while the history is empty.
   */
  Single<Server> getLastServer();

  /**
   * subscriber true asks for the subscriber list. A fresh cache is returned whatever the flag.
   */
  Flowable<List<Server>> getServerList(boolean subscriber);

  Flowable<List<Server>> getServers(boolean subscriber);

  /**
   * The stored subscription status: 1 for a subscriber, 0 otherwise.
   */
  int getSubscriptionStatus();

  int getSubscriptionType();

  void initAds(boolean reset);

  Single<AdSettings> loadAdSettings();

  /**
   * firstTime is true while there is no subscription.
   */
  Flowable<List<Server>> loadProStatus(boolean firstTime);

  /**
   * force true skips the one-day cache check and reloads from the API.
   */
  Flowable<List<Server>> loadServers(boolean force);

  void logActivationError(String code, Throwable throwable);

  Flowable<List<Server>> refreshServers();

  /**
   * Emits whether a connection was recorded, then clears that record.
   */
  Single<Boolean> reportDisconnect();

  void saveActivation(String code, CodeActivationResponse response);

  void saveAdSettings(AdSettings adSettings);

  Single<ConfigResponse> saveProfile(String url, String userName, String password);

  void saveServers(List<Server> servers);

  void setApiService(ApiService apiService);

  void setSubscriptionStatus(int status);

  /**
   * Emits true only after the fetched config has been saved.
   */
  Single<Boolean> updateConfig(String url, String ip);
}
