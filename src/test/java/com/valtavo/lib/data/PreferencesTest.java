/*
 * Robolectric tests of Preferences and SettingPreferences on a plain Application, so the app's own
 * onCreate does not run. Each test gets new instances from the field initialisers. The tests cover
 * defaults on an empty store, values read back after saving, and the ping time kept per selected
 * protocol.
 */
package com.valtavo.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.api.ConfigResponse;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Defaults and set/read pairs of Preferences and SettingPreferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

  Context context = RuntimeEnvironment.getApplication();
  Preferences preferences = new Preferences(context);
  SettingPreferences settings = new SettingPreferences(context, new Gson());

  @Test
  public void defaults() {
    assertNull(preferences.getConfig());
    assertTrue(preferences.getFavorites().isEmpty());
    assertFalse(settings.isConnected());
    assertNull(settings.getAdSettings());
    assertNull(settings.getConnectServer());
    assertTrue(settings.isProtocolZero());
    assertEquals("", settings.getS());
  }

  @Test
  public void savedValuesReadBack() {
    ConfigResponse config = new Gson().fromJson("{\"userName\":\"u\",\"configuration\":\"c\",\"status\":1}", ConfigResponse.class);
    preferences.saveConfig(config);
    assertEquals(1, preferences.getConfig().getStatus());
    assertEquals("c", preferences.getConfig().getConfiguration());
    // isConnected follows the stored IP: a non-empty address makes it true, and the empty string
    // makes it false again.
    settings.setConnectedIp("127.0.0.11");
    assertTrue(settings.isConnected());
    settings.setConnectedIp("");
    assertFalse(settings.isConnected());
    AdSettings adSettings = new Gson().fromJson("{\"adsP\":60,\"fip\":\"127.0.0.11\"}", AdSettings.class);
    settings.saveAdSettings(adSettings);
    assertEquals(60, settings.getAdSettings().getAdsP());
    assertEquals("127.0.0.11", settings.getAdSettings().getFip());
    // startTime is absent from the JSON, yet it must read back as a positive value after saving.
    assertTrue(settings.getAdSettings().startTime > 0);
  }

  @Test
  public void pingTimeIsKeptPerProtocolAndTheFilterAddsTheOwnPackage() {
    // Time 5 is saved under protocol 0, and after switching to protocol 1 the reading is 0. Saving
    // 7 there does not overwrite the 5, which reads back after switching to 0.
    settings.setPingTime(5);
    settings.setSelectedProtocol(1);
    assertEquals(0, settings.getPingTime());
    settings.setPingTime(7);
    settings.setSelectedProtocol(0);
    assertEquals(5, settings.getPingTime());
    // A package stored under key_this_package must appear among the filtered apps.
    settings.preferences.edit().putString("key_this_package", "com.valtavo.lib").apply();
    assertTrue(settings.getFilteredApps().getApps().contains("com.valtavo.lib"));
    // A Server serialised with no fields set must read back as a Server whose IP is null, not as a
    // null server.
    settings.preferences.edit().putString("key_connect_server", new Gson().toJson(new Server())).apply();
    assertNull(settings.getConnectServer().getIp());
  }
}
