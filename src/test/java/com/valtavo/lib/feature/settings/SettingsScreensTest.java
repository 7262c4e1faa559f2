/*
 * Robolectric tests of the screens NavigationActivity opens from its drawer: settings, app filter,
 * FAQ, history and the Nearby share between two devices. Each test starts ApiStandIn from the stub
 * files, stores its base URL, and resets the App statics and VPN status that earlier tests in the
 * same JVM may have changed. Most tests build activities with start() and never destroy them.
 * Results are read back from SettingPreferences (the "preference_setting" store), so what the UI
 * stores is checked where a later start reads it. Tests that connect register the OpenVPN binder
 * first, and the push-notification test replays the notification's action intents both into a
 * running activity and into freshly started ones.
 */
package com.valtavo.lib.feature.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.VpnStatusProvider;
import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.server.ApiStandIn;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** The drawer screens of settings, app filter, FAQ and history, and the Nearby share, hosted by NavigationActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Started fresh for every test and stopped in tearDown.
     */
    ApiStandIn api;
    Application app;
    /**
     * Built over the same application as the activities, so its reads see what the screens wrote.
     */
    SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        api = new ApiStandIn(new File("stubs/com/valtavo/server/data"));
        api.start();
        app = RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so the activity built next already
        // reads the URL.
        new Preferences(app).prefs.edit().putString("key_last_url", api.baseUrl()).apply();
        settings = new SettingPreferences(app, new Gson());
        // A new process: no session runs and no server was picked.
        App.adRetryPending = false;
        // These statics live for the whole JVM, so without resetting them a connection or pick
        // from an earlier test would leak in.
        VpnStatusProvider.setConnected(false);
        App.serverChanged = false;
        App.selectedServer = null;
    }

    @After
    public void tearDown() {
        api.stop();
        // The default night mode is process-wide, so the dark theme set by one test would
        // otherwise apply to the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Up to 250 rounds of 100 ms fake time and 20 ms real sleep: about 25 s of main-looper time
     * and 5 s of wall time before the assertion fails.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Each call builds a new activity through resume; callers that never destroy it leave it alive
     * for the rest of the test.
     */
    static NavigationActivity start() {
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    static Fragment shown(NavigationActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment found is the one
        // just requested.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static SettingFragment openSettings(NavigationActivity activity) {
        activity.showSettings();
        return (SettingFragment) shown(activity);
    }

    @Test
    public void themeIsStoredAndAppliedAgainAtTheNextStart() {
        SettingFragment fragment = openSettings(start());
        // The dark option stores theme value 2 and switches the default night mode to yes.
        fragment.requireView().findViewById(R.id.dark).performClick();
        assertEquals(2, settings.preferences.getInt("key_theme", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The recreated activity skips its start ad.
        assertTrue(settings.preferences.getBoolean("key_skip_app_open", false));

        // A new process starts with the system's mode, then the app's start applies the stored theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Re-running onCreate on the same Application object stands for a new process start, which
        // must read key_theme and apply it again.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    @Config(qualifiers = "de")
    public void englishIsStoredAndAppliedOnTheNextStart() {
        // Under the German qualifier, the switch stores key_eng, and the next activity's
        // configuration must report English as its first locale.
        openSettings(start()).engSwitch.performClick();
        assertTrue(settings.preferences.getBoolean("key_eng", false));
        assertEquals("en", start().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void protocolIsStoredUnlessConnected() throws Exception {
        SettingFragment fragment = openSettings(start());
        SettingPresenterImpl presenter = (SettingPresenterImpl) fragment.presenter;
        // The protocol buttons act only once the presenter has loaded its server list.
        await(() -> !presenter.servers.isEmpty());
        // The first button leaves isProtocolZero() false, and the second makes it true.
        fragment.firstProtocolButton.performClick();
        assertFalse(settings.isProtocolZero());
        // The default-server list reloads with the new protocol's servers: Berlin is OpenVPN only.
        await(() -> presenter.servers.stream().noneMatch(server -> "127.0.0.12".equals(((Server) server).getIp())));
        fragment.secondProtocolButton.performClick();
        assertTrue(settings.isProtocolZero());
    }

    @Test
    public void defaultServerIsChosenFromTheServerList() throws Exception {
        SettingFragment fragment = openSettings(start());
        SettingPresenterImpl presenter = (SettingPresenterImpl) fragment.presenter;
        await(() -> !presenter.servers.isEmpty());
        // Least-loaded is on by default and locks the list until it is turned off.
        assertFalse(fragment.selectedServerText.isEnabled());
        fragment.findMinClientsCheck.performClick();
        fragment.selectedServerText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Picks the second entry in the dialog, which is taken to match presenter.servers.get(1),
        // the server the assertions below use.
        list.performItemClick(null, 1, 1);
        Server chosen = (Server) presenter.servers.get(1);
        assertEquals(chosen.getName(), settings.getServer().getName());
        assertEquals(chosen.getName(), fragment.selectedServerText.getText().toString());
        // Choosing a server by hand leaves the least-loaded option stored off.
        assertFalse(settings.preferences.getBoolean("key_find_min_clients_server", true));

        // A new process shows it and connects to it, and the session records it.
        App.analyticsEnabled = true;
        // A null prepare result means the VPN permission is already granted, so Connect needs no
        // system dialog.
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OpenVPNService.class),
                new ComponentName(app, OpenVPNService.class), vpn.onBind(null));
        // The new activity's dashboard must load the stored default server, not the one the
        // earlier activity showed.
        DashboardFragment dashboard = (DashboardFragment) shown(start());
        await(() -> chosen.getName().equals(dashboard.serverText.getText().toString()));
        dashboard.connectButton.performClick();
        await(() -> "Connected".equals(dashboard.statusLabel.getText().toString()));
        assertEquals(chosen.getIp(), dashboard.ipText.getText().toString());
        // The server the dashboard connected to is stored as the connect server with the chosen
        // IP.
        assertEquals(chosen.getIp(), settings.getConnectServer().getIp());
        // commitNow removes the dashboard synchronously, before the test ends.
        dashboard.getParentFragmentManager().beginTransaction().remove(dashboard).commitNow();
    }

    @Test
    public void pushAlwaysIsStoredAndStartsTheStatusServiceWhoseConnectActionsTheDashboardCarriesOut() throws Exception {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        SettingFragment fragment = openSettings(controller.get());
        // The dashboard's binding of the VPN engine counts as a started service too.
        shadowOf(app).clearStartedServices();
        // Turning on push-always stores the flag and starts the status service. That service is
        // then the next entry in the started-services list, which was just cleared.
        fragment.pushAlwaysSwitch.performClick();
        // Read through a separate MODE_MULTI_PROCESS handle on the same file, as another process
        // would read it.
        assertTrue(app.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_push_always", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VpnStatusService.class.getName(), started.getComponent().getClassName());
        // Its notification posts to a channel the app created.
        VpnStatusService service = Robolectric.buildService(VpnStatusService.class, started).create().get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));

        // Country, Last and Default, tapped with the dashboard in front and with the app closed: the
        // dashboard opened for each carries it out then, once. Default connects a starting app.
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OpenVPNService.class),
                new ComponentName(app, OpenVPNService.class), vpn.onBind(null));
        Server berlin = new Server();
        berlin.setName("Germany, Berlin 1");
        berlin.setIp("127.0.0.12");
        berlin.setStatus(Status.FREE);
        // A history entry for Berlin gives the Last action a server; blockingGet waits until it is
        // written.
        controller.get().repository.addHistory(Arrays.asList(new HistoryItem(1000L, berlin))).blockingGet();
        Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
        // The expected server for each notification action, by position: Country and Default show
        // Helsinki, Last shows Berlin from the history above.
        String[] servers = {"Finland, Helsinki 1", "Germany, Berlin 1", "Finland, Helsinki 1"};
        // Round 0 sends each action to the running activity as a new intent after going Home;
        // round 1 destroys the activity and starts a new one with the action as its launch intent.
        for (int closed = 0; closed < 2; closed++) {
            for (int i = 0; i < actions.length; i++) {
                // Copies the Intent the action's PendingIntent was created with, so each tap
                // delivers the same extras.
                Intent tapped = new Intent(shadowOf(actions[i].actionIntent).getSavedIntent());
                if (closed == 0) {
                    controller.get().homeItem.performClick();
                    controller.newIntent(tapped);
                } else {
                    controller.pause().stop().destroy();
                    controller = Robolectric.buildActivity(NavigationActivity.class, tapped).setup();
                }
                DashboardFragment dashboard = (DashboardFragment) shown(controller.get());
                String server = servers[i];
                // An empty key_action means the stored action has been consumed, and the matching
                // server text shows it was applied to this dashboard.
                await(() -> settings.preferences.getString("key_action", "").isEmpty() && server.equals(dashboard.serverText.getText().toString()));
                // the user's next tap comes later (after Last's fastest-server pick, 500 ms on)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // The last replay is Default with the app closed, which connects, so the final dashboard
        // reaches "Connected".
        DashboardFragment connected = (DashboardFragment) shown(controller.get());
        await(() -> "Connected".equals(connected.statusLabel.getText().toString()));
        // A Connect tap during a session disconnects it; isConnected() turning false confirms
        // that.
        connected.connectButton.performClick();
        await(() -> !settings.isConnected());
        controller.pause().stop().destroy();

        // A later start has a server that Connect connects to.
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        // The fresh activity must show Helsinki and connect to it on the next tap, then disconnect
        // on the tap after.
        DashboardFragment later = (DashboardFragment) shown(controller.get());
        await(() -> "Finland, Helsinki 1".equals(later.serverText.getText().toString()));
        later.connectButton.performClick();
        await(() -> "Connected".equals(later.statusLabel.getText().toString()));
        later.connectButton.performClick();
        await(() -> !settings.isConnected());
        controller.pause().stop().destroy();
    }

    @Test
    public void appFilterKeepsTheChosenPackages() {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.browser";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers a package with the shadow PackageManager so the filter screen has it to list.
        shadowOf(app.getPackageManager()).installPackage(info);
        NavigationActivity activity = start();
        activity.showFilter();
        ListView list = shown(activity).requireView().findViewById(R.id.list_apps);
        // The row position is computed from the installed-applications order, assuming the filter
        // list shows apps in that order.
        int position = app.getPackageManager().getInstalledApplications(0).stream().map(a -> a.packageName)
                .collect(java.util.stream.Collectors.toList()).indexOf("org.example.browser");
        list.performItemClick(null, position, position);
        // Clicking the row adds the package to the stored filtered apps.
        assertTrue(settings.getFilteredApps().getApps().contains("org.example.browser"));

        activity.showFilter();
        // A freshly opened filter screen checks the row again from the stored list.
        ListView again = ((FilterFragment) shown(activity)).requireView().findViewById(R.id.list_apps);
        assertTrue(again.isItemChecked(position));
    }

    @Test
    public void faqShowsTheServersQuestions() throws Exception {
        NavigationActivity activity = start();
        // The FAQ text arrives from the server after start() and is stored under key_faq; the
        // screen is opened only once it is there.
        await(() -> !settings.preferences.getString("key_faq", "").isEmpty());
        activity.showFaq();
        RecyclerView recycler = ((FaqFragment) shown(activity)).requireView().findViewById(R.id.recycler_faq);
        // measure(0, 0) passes UNSPECIFIED specs and the layout then fixes 1000 x 2000, which
        // creates the row views read below.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        // The stub data holds two questions.
        assertEquals(2, recycler.getAdapter().getItemCount());
        TextView question = recycler.getChildAt(0).findViewById(R.id.question);
        assertEquals("Is the free plan limited?", question.getText().toString());
    }

    @Test
    public void historyListsPastConnectionsNewestFirst() throws Exception {
        NavigationActivity activity = start();
        activity.showHistory();
        HistoryListFragment fragment = (HistoryListFragment) shown(activity);
        Server berlin = new Server();
        berlin.setName("Berlin, DE 1");
        Server tokyo = new Server();
        tokyo.setName("Tokyo, JP 1");
        // Timestamps 1000 and 2000 make Tokyo the newer entry; blockingGet waits until both are
        // written.
        fragment.repository.addHistory(Arrays.asList(new HistoryItem(1000L, berlin), new HistoryItem(2000L, tokyo))).blockingGet();

        // Opening history again loads the list after the entries exist.
        activity.showHistory();
        ListView list = shown(activity).requireView().findViewById(R.id.list_history);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first, so position 0 is Tokyo.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Tokyo, JP 1"));
    }

    /**
     * The permissions Nearby sharing requests, in the order the request is expected to list them.
     */
    static final String[] NEARBY = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NEARBY_WIFI_DEVICES};

    @Test
    public void nearbyPayloadFromThePhoneArrivesOnTheTv() throws Exception {
        shadowOf(app).grantPermissions(NEARBY);
        // Bluetooth is switched on so that starting Nearby does not stop for a disabled adapter.
        BluetoothAdapter.getDefaultAdapter().enable();
        // Stores the code that the phone side sends and that the TV side shows.
        settings.preferences.edit().putString("key_code", "CODE-4711").apply();
        SettingFragment phone = openSettings(start());
        // Two activities in one process play the phone and the TV, each with its own settings
        // fragment and nearbyHelper.
        SettingFragment tv = openSettings(start());
        phone.nearbySwitch.performClick();
        // Switching sharing on starts advertising, given the permissions granted above.
        await(() -> phone.nearbyHelper.advertising);
        // The TV side discovers (what checkPermissionsAndStart runs on a TV).
        tv.nearbyHelper.startDiscovery();
        // The TV receives the stored code and shows it as the latest toast.
        await(() -> "CODE-4711".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.nearbySwitch.isChecked());
    }

    @Test
    public void nearbyAsksForItsPermissionsAndStopsWaitingForThemWhenSwitchedOffOrClosed() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        NavigationActivity activity = start();
        SettingFragment fragment = openSettings(activity);
        fragment.nearbySwitch.performClick();
        // With no permissions granted, switching on requests exactly the NEARBY list in order.
        assertEquals(Arrays.asList(NEARBY), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // the user turns sharing off without granting them; a later grant starts nothing
        fragment.nearbySwitch.performClick();
        shadowOf(app).grantPermissions(NEARBY);
        // Five seconds of fake time let any delayed start run; advertising must stay off because
        // sharing was turned off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(fragment.nearbyHelper.advertising);
        // nor after the user leaves settings without granting them
        shadowOf(app).denyPermissions(NEARBY);
        fragment.nearbySwitch.performClick();
        // Going Home replaces settings, which must also cancel the pending wait for permissions.
        activity.homeItem.performClick();
        shown(activity);
        shadowOf(app).grantPermissions(NEARBY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The old fragment's helper still holds advertising off after the grant and five more
        // seconds.
        assertFalse(fragment.nearbyHelper.advertising);
    }
}
