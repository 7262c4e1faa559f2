/*
 * Robolectric tests of a RepositoryImpl built from three parts: a Retrofit ApiService aimed at an
 * ApiStandIn server, a Room VpnDB that allows main-thread queries, and both preference stores.
 * setUp writes the server's base URL to key_last_url before Retrofit reads it back through
 * getLastUrl. tearDown closes the database and stops the server. The tests cover server-list
 * caching per protocol, the subscriber list, code activation and its errors, where pro status
 * comes from, and history order.
 */
package com.valtavo.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.server.ApiStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The repository's rules against the API stand-in, Room and the preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepositoryImplTest {

  ApiStandIn api;
  VpnDB db;
  Preferences preferences;
  SettingPreferences settings;
  RepositoryImpl repository;

  @Before
  public void setUp() throws Exception {
    api = new ApiStandIn(new File("stubs/com/valtavo/server/data"));
    api.start();
    Context context = RuntimeEnvironment.getApplication();
    preferences = new Preferences(context);
    preferences.prefs.edit().putString("key_last_url", api.baseUrl()).apply();
    settings = new SettingPreferences(context, new Gson());
    // Main-thread queries are allowed because the tests block on repository results on the test
    // thread.
    db = Room.databaseBuilder(context, VpnDB.class, "vpn.db").allowMainThreadQueries().build();
    ApiService service = new Retrofit.Builder().baseUrl(preferences.getLastUrl())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(new Gson())).build().create(ApiService.class);
    repository = new RepositoryImpl(service, db, preferences, settings);
  }

  @After
  public void tearDown() {
    db.close();
    api.stop();
  }

  static List<String> ips(List<Server> servers) {
    List<String> ips = new ArrayList<>();
    for (Server server : servers) ips.add(server.getIp());
    return ips;
  }

  @Test
  public void serversAreFetchedOnceADayPerProtocolAndServedFromTheCacheMeanwhile() {
    // The first call fetches protocol 0's list, which holds two servers for a non-subscriber.
    assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12"), ips(repository.getServers(false).blockingFirst()));
    // With the server stopped any request fails, so a result here can only come from the cache.
    api.stop();
    // fresh cache: no request
    assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12"), ips(repository.getServerList(false).blockingFirst()));
    settings.setSelectedProtocol(1);
    try {
      // Protocol 1 has no cached list, so this call must reach the stopped server and fail. The
      // AssertionError below is an Error, not a RuntimeException, so the catch does not swallow
      // it.
      repository.getServers(false).blockingFirst();
      throw new AssertionError("the other protocol's list is due");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void subscribersGetTheirListAndAForcedReloadReplacesTheCache() {
    repository.getServers(false).blockingFirst();
    repository.setSubscriptionStatus(1);
    // Once the subscription status is 1, a forced load returns three servers, the third being
    // 127.0.0.14.
    assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12", "127.0.0.14"), ips(repository.loadServers(true).blockingFirst()));
    settings.setSelectedProtocol(1);
    // refreshServers on protocol 1 returns that protocol's own list, with different members in a
    // different order.
    assertEquals(Arrays.asList("127.0.0.13", "127.0.0.11", "127.0.0.14"), ips(repository.refreshServers().blockingFirst()));
  }

  @Test
  public void anActivatedCodeMakesTheAccountProUntilItRunsOut() {
    assertEquals(0, repository.getAccountType());
    api.grantCode("WINTER30", 30);
    // The code was granted for 30 days, so the response reports 30 × 86400 = 2,592,000 active
    // seconds.
    CodeActivationResponse response = repository.activateCode("WINTER30").blockingGet();
    assertEquals(30 * 86400, response.getActiveSeconds());
    repository.saveActivation("WINTER30", response);
    assertEquals(1, repository.getAccountType());
    assertEquals(1, repository.connectionState());
    // the dashboard's daily refresh asks as a non-subscriber; a running code still gets Toronto
    assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12", "127.0.0.14"), ips(repository.getServerList(false).blockingFirst()));
    // Saving an empty response for the same code sets the subscription type back to 0.
    repository.saveActivation("WINTER30", new CodeActivationResponse());
    assertEquals(0, repository.getSubscriptionType());
  }

  @Test
  public void unknownAndUsedCodesAnswerTheErrorBodyTheAppShows() throws Exception {
    api.grantCode("YEAR365", 365);
    repository.activateCode("YEAR365").blockingGet();
    // A code works only once: the second activation and an unknown code both fail with an HTTP
    // error whose body carries the message.
    assertEquals("Code already activated", error(() -> repository.activateCode("YEAR365").blockingGet()));
    assertEquals("Code not found", error(() -> repository.activateCode("NOPE").blockingGet()));
    // fetchConfig fails the same way for an address with no config, and returns the user name for
    // a known address.
    assertEquals("No config for this server", error(() -> repository.fetchConfig("127.0.0.99").blockingGet()));
    assertEquals("jp1", repository.fetchConfig("127.0.0.13").blockingGet().getUserName());
  }

  /**
   * Runs a call that should fail with HttpException and returns the error field of its JSON body.
   * Any other exception propagates, and a call that succeeds fails the test.
   */
  static String error(Runnable call) throws Exception {
    try {
      call.run();
    } catch (HttpException e) {
      return new Gson().fromJson(e.response().errorBody().string(), ErrorResponse.class).getError();
    }
    throw new AssertionError("no error");
  }

  @Test
  public void proComesFromASubscriptionNeverFromThePurchaseCheck() {
    // checkPro answers status 0 and the account type stays 0; only setSubscriptionStatus(1) raises
    // the type to 1, after which getBannerShown also reads 1.
    assertEquals(0, repository.checkPro().blockingGet().getStatus());
    assertEquals(0, repository.getAccountType());
    repository.setSubscriptionStatus(1);
    assertEquals(1, repository.getAccountType());
    assertEquals(1, repository.getBannerShown());
  }

  @Test
  public void theLastServerIsTheNewestInTheHistory() {
    Server old = new Server(), recent = new Server();
    old.setIp("127.0.0.11");
    recent.setIp("127.0.0.12");
    // The newer item (time 2000) is added before the older one (time 1000); getLastServer must
    // still return the newer server, 127.0.0.12.
    assertTrue(repository.addHistory(Arrays.asList(new HistoryItem(2000L, recent), new HistoryItem(1000L, old))).blockingGet());
    assertEquals("127.0.0.12", repository.getLastServer().blockingGet().getIp());
  }
}
