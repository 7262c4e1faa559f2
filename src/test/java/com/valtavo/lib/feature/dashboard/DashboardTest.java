/*
 * Runs DashboardFragment inside NavigationActivity under Robolectric, with ApiStandIn serving the
 * files under stubs/com/valtavo/server/data from a local HTTP address that is stored in
 * preferences before the activity starts. setUp resets App's static flags, stores the ad settings
 * from settings.json, and registers the OpenVPN and Shadowsocks services so that bindService gets
 * the binders their own onBind returns. It then waits until the dashboard shows its first server.
 * Answers arrive on IO threads, so waitFor alternates between advancing the main looper's clock
 * and sleeping until a condition holds. Tests click views by id and read TextViews through the
 * fragment field, which must be looked up again whenever navigation replaces the dashboard.
 * tearDown destroys the activity, stops the API and stops every loopback server that pingServer
 * started.
 */
package com.valtavo.lib.feature.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.shadowsocks.ShadowsocksService;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.view.ProSelectedDialog;
import com.valtavo.server.ApiStandIn;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** The dashboard against the API stand-in and the OpenVPN stand-in, hosted by NavigationActivity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Only the reconnect test uses this, to copy the data files without settings.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    ApiStandIn api;
    ActivityController<NavigationActivity> controller;
    DashboardFragment fragment;
    /**
     * Every server that pingServer starts goes here so that tearDown can stop it.
     */
    final List<HttpServer> pingServers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These App fields are static, so they are set back to their start values here; otherwise
        // a selection, an ad retry or an error left by an earlier test could change how this
        // dashboard starts.
        App.adRetryPending = false;
        App.selectedServer = null;
        App.serverSelected = false;
        App.serverChanged = false;
        App.adsDisabled = false;
        App.lastError = "";
        api = new ApiStandIn(new File("stubs/com/valtavo/server/data"));
        api.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app takes its API base address from key_last_url, so this sends its requests to the
        // ApiStandIn that was just started.
        new Preferences(app).prefs.edit().putString("key_last_url", api.baseUrl()).apply();
        // Ad settings are stored before the activity exists, so the dashboard finds them on its
        // first start without fetching them.
        new SettingPreferences(app, new Gson()).saveAdSettings(new Gson().fromJson(
                new FileReader("stubs/com/valtavo/server/data/settings.json"), AdSettings.class));
        // The user has granted the VPN permission. The OpenVPN and Shadowsocks services answer the
        // dashboard's bindService with their binders.
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        // OpenVPNService is matched by component name alone, while Shadowsocks below is matched by
        // the exact Intent the dashboard binds with.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), vpn.onBind(null));
        ShadowsocksService shadowsocks = Robolectric.setupService(ShadowsocksService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ShadowsocksService.class),
                new ComponentName(app, ShadowsocksService.class), shadowsocks.onBind(null));
        // setup() takes the activity through create, start and resume, so the dashboard fragment
        // is attached and begins loading servers.
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        fragment = (DashboardFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        // "Finland, Helsinki 1" appears only once the server list has loaded, so tests start from
        // a dashboard that has a selected server.
        waitFor(() -> "Finland, Helsinki 1".equals(text(R.id.dashboard_server)));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        api.stop();
        for (HttpServer server : pingServers) server.stop(0);
    }

    String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    void click(int id) {
        fragment.requireView().findViewById(id).performClick();
    }

    /** Runs the main looper (100 ms of its clock per round) while the IO threads answer. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There are at most 200 rounds, which is 20 s of looper clock and about 4 s of real time;
        // the final assertTrue fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Parses "hh:mm:ss" as displayed, for example "00:59:55" gives 0·3600 + 59·60 + 55 = 3595; the
     * text must have exactly three numeric parts.
     */
    static long seconds(String hhmmss) {
        String[] parts = hhmmss.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    void connect() throws InterruptedException {
        click(R.id.dashboard_connect);
        waitFor(() -> "Connected".equals(text(R.id.dashboard_status)));
    }

    @Test
    public void connectShowsConnectedWithServerNameAndIpAndDisconnectReturnsToIdle() throws Exception {
        // Home -> Settings -> Home leaves the first dashboard in the back stack.
        controller.get().settingsItem.performClick();
        // Each click commits a fragment transaction that runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().homeItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After navigating, findFragmentById returns the dashboard now shown, not the one setUp
        // found, so the field is read again before text() is used.
        fragment = (DashboardFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitFor(() -> "Finland, Helsinki 1".equals(text(R.id.dashboard_server)));
        // The count is taken before connecting, so the check after connecting proves that exactly
        // one toast was shown.
        int toasts = ShadowToast.shownToastCount();
        connect();
        assertEquals("Finland, Helsinki 1", text(R.id.dashboard_server));
        assertEquals("127.0.0.11", text(R.id.dashboard_ip));
        assertEquals("Connected to Finland, Helsinki 1", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Disconnect", text(R.id.dashboard_connect));
        // A dashboard opened while the session runs shows it.
        controller.get().settingsItem.performClick();
        controller.get().homeItem.performClick();
        // One second of looper clock lets the newly shown dashboard read the running session
        // before its labels are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment = (DashboardFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals(Arrays.asList("Connected", "127.0.0.11", "Finland, Helsinki 1", "Disconnect"), Arrays.asList(text(R.id.dashboard_status),
                text(R.id.dashboard_ip), text(R.id.dashboard_server), text(R.id.dashboard_connect)));

        click(R.id.dashboard_connect);
        // Disconnecting both resets the status and empties the IP line, so the wait checks both.
        waitFor(() -> "Not connected".equals(text(R.id.dashboard_status)) && text(R.id.dashboard_ip).isEmpty());
        assertEquals("Connect", text(R.id.dashboard_connect));
        assertEquals(false, App.adRetryPending);
    }

    @Test
    public void tappingTheIpLineShowsTheAddressAndCountryTheApiSees() throws Exception {
        click(R.id.dashboard_ip);
        // The toast joins the address and the country that ApiStandIn reports with a newline.
        waitFor(() -> "127.0.0.1\nEstonia".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aResumeWithOldAdSettingsStoresAndAppliesTheFetchedOnes() throws Exception {
        // Stored a while ago: Berlin as the free start server; the API now answers Helsinki.
        AdSettings stored = fragment.settings.getAdSettings();
        stored.fip = "127.0.0.12";
        fragment.settings.saveAdSettings(stored);
        fragment.settings.preferences.edit().putLong("key_last_update", 0).commit();
        App.selectedServer = null;
        controller.pause().resume();
        waitFor(() -> "127.0.0.11".equals(fragment.settings.getAdSettings().getFip()));
        // The settings are saved before the selection follows from them, so the looper is idled
        // once more before selectedServer is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.11", App.selectedServer.getIp());
    }

    @Test
    public void aConfigFetchErrorShowsItsMessage() throws Exception {
        // With the API stopped, the config request that the connect click starts fails, and the
        // dashboard shows error_check_connection and stays not connected.
        api.stop();
        click(R.id.dashboard_connect);
        String message = fragment.getString(R.string.error_check_connection);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not connected", text(R.id.dashboard_status));
        api.start();
    }

    @Test
    public void aFreeUserPickingAProServerIsSentToTheChoice() throws Exception {
        // The OpenVPN list holds no PRO server a free user sees (Tokyo is a Shadowsocks server).
        Server tokyo = new Server();
        tokyo.setName("Tokyo, JP 1");
        tokyo.setStatus(Status.PRO);
        tokyo.setIp("127.0.0.13");
        // The server is handed to the presenter directly, since the OpenVPN list offers no PRO
        // server to click; the expected result is the ProSelectedDialog with the shown server
        // unchanged.
        fragment.presenter.selectServer(tokyo);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProSelectedDialog);
        assertEquals("Finland, Helsinki 1", text(R.id.dashboard_server));
    }

    @Test
    public void theTimerCountsDownAndTheRewardAddsTime() throws Exception {
        connect();
        waitFor(() -> !text(R.id.dashboard_timer_text).isEmpty());
        long start = seconds(text(R.id.dashboard_timer_text));
        // The session starts with at most 3600 s; the lower bound leaves room for the looper clock
        // that waitFor rounds advanced before the timer was read.
        assertTrue(start <= 3600 && start > 3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper clock lower the display by exactly five, for example 3595 to
        // 3590.
        assertEquals(start - 5, seconds(text(R.id.dashboard_timer_text)));
        // The remaining time is also saved under key_left_time.
        assertTrue(fragment.settings.preferences.getLong("key_left_time", 0) > 0);

        // The reward callback is called directly with a null reward; one second later the display
        // shows start - 6 + 3600, for example 3595 gives 7189.
        fragment.adCallback.onUserEarnedReward(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(start - 6 + 3600, seconds(text(R.id.dashboard_timer_text)));
    }

    @Test
    public void onShadowsocksWatchingTheAdOfPlusTimeAddsAnHour() throws Exception {
        // Scheduling the ad reload is what lets App.rewardedAd be filled before the add-time flow
        // needs it.
        App.scheduleAdReload(RuntimeEnvironment.getApplication());
        assertEquals("Shadowsocks", text(R.id.dashboard_radio_auto));
        // The radio labelled "Shadowsocks" switches the protocol, and the wait lasts until both a
        // server is selected and a rewarded ad is held.
        click(R.id.dashboard_radio_auto);
        waitFor(() -> App.selectedServer != null && App.rewardedAd != null);
        connect();
        waitFor(() -> !text(R.id.dashboard_timer_text).isEmpty());
        long left = seconds(text(R.id.dashboard_timer_text));
        click(R.id.dashboard_add_time);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left - 1 + 3600, seconds(text(R.id.dashboard_timer_text)));
    }

    @Test
    public void theFastestServerWinsThePingPick() throws Exception {
        // The cast gives access to the presenter's servers field, which is replaced by three local
        // servers with known answer delays.
        DashboardPresenterImpl presenter = (DashboardPresenterImpl) fragment.presenter;
        // The delays are 400, 40 and 800 ms, so "Fast" gives the quickest HTTP answer and must
        // become both the shown and the selected server.
        presenter.servers = Arrays.asList(pingServer("Slow", 400), pingServer("Fast", 40), pingServer("Slower", 800));
        presenter.pickFastestServer();
        waitFor(() -> "Fast".equals(text(R.id.dashboard_server)));
        assertEquals("Fast", App.selectedServer.getName());
    }

    /** A FREE server on loopback whose HTTP answer takes delayMs. */
    Server pingServer(String name, long delayMs) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the server's ip.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                // An interrupted sleep is ignored and the request is still answered.
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            // Status 204 with length -1 sends headers with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        pingServers.add(http);
        Server server = new Server();
        server.setName(name);
        server.setStatus(Status.FREE);
        server.setIp("127.0.0.1:" + http.getAddress().getPort());
        return server;
    }

    @Test
    public void aReconnectActionBeforeAnyAdSettingsAreStoredReconnects() throws Exception {
        // The API has no ad settings to give, and none are stored.
        controller.pause().stop().destroy();
        api.stop();
        File data = folder.newFolder("data");
        for (File file : new File("stubs/com/valtavo/server/data").listFiles()) {
            if (!file.getName().equals("settings.json")) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        api = new ApiStandIn(data);
        api.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the URL and the removal are stored before the activity
        // reads them.
        new Preferences(app).prefs.edit().putString("key_last_url", api.baseUrl()).commit();
        SettingPreferences settings = new SettingPreferences(app, new Gson());
        settings.preferences.edit().remove("key_ad_setting").commit();
        // The "action" extra of "reconnect" makes the launch disconnect and connect again without
        // a click.
        controller = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("action", "reconnect")).setup();
        fragment = (DashboardFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
        // disconnect after 1 s, connect after 3 s; the connect ad's turn comes 1.5 s later
        waitFor(() -> "Connected".equals(text(R.id.dashboard_status)));
        // Two more seconds of clock take the flow past the connect ad's turn, after which the
        // server must be unchanged and key_action cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Finland, Helsinki 1", text(R.id.dashboard_server));
        assertEquals("", settings.preferences.getString("key_action", ""));
    }
}
