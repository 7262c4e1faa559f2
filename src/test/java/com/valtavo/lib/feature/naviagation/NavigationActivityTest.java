/*
 * Covers NavigationActivity's drawer screens, code activation dialogs, back and exit handling,
 * sharing, ad loading, process lifecycle and the banner screen, under Robolectric against
 * ApiStandIn. setUp copies the files under stubs/com/valtavo/server/data into a temporary folder,
 * so a test can grant codes or edit settings.json without touching the originals, then starts
 * ApiStandIn over the copy and stores its address. The API runs on its own threads, so await
 * advances the main looper and sleeps until a condition holds. shown() idles the looper first so
 * that pending fragment transactions have been applied before the current screen is read.
 */
package com.valtavo.lib.feature.naviagation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.Launch;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.dialog.CodeActivatedStatusDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.dashboard.DashboardPresenterImpl;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.server.ApiStandIn;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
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

/** The main shell: drawer screens, code activation, back and exit, share and the paywall entry. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File data;
    ApiStandIn api;
    Application app;
    SettingPreferences settings;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh copy, so a change such as the settings.json edit in the exit test
        // stays within that test.
        data = folder.newFolder("data");
        for (File file : new File("stubs/com/valtavo/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        api = new ApiStandIn(data);
        api.start();
        app = RuntimeEnvironment.getApplication();
        // commit() stores the address synchronously, before any activity reads it.
        new Preferences(app).prefs.edit().putString("key_last_url", api.baseUrl()).commit();
        settings = new SettingPreferences(app, new Gson());
        // A new process starts with the banner not yet shown.
        App.showSplash = true;
    }

    @After
    public void tearDown() {
        api.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // There are at most 250 rounds, which is 25 s of looper clock and about 5 s of real time,
        // before the final assertTrue decides.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static NavigationActivity start() {
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    static Fragment shown(NavigationActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void drawerItemsShowTheirScreensAndTitles() {
        NavigationActivity activity = start();
        assertTrue(shown(activity) instanceof DashboardFragment);
        // Each row holds the item to click, the fragment class it must show, and the string
        // resource of the expected title.
        Object[][] items = {
                {activity.serverListItem, ServerListFragment.class, R.string.title_server_list},
                {activity.historyItem, HistoryListFragment.class, R.string.title_connection_log},
                {activity.settingsItem, SettingFragment.class, R.string.mn_settings},
                {activity.filterItem, FilterFragment.class, R.string.action_settings},
                {activity.faqItem, FaqFragment.class, R.string.mn_faq},
                {activity.homeItem, DashboardFragment.class, R.string.title_dashboard}};
        for (Object[] item : items) {
            ((View) item[0]).performClick();
            assertEquals(item[1], shown(activity).getClass());
            assertEquals(activity.getString((Integer) item[2]), activity.titleText.getText().toString());
            // each item is labelled with the title of the screen it opens
            assertEquals(activity.titleText.getText().toString(), ((TextView) item[0]).getText().toString());
            // The item of the screen now shown is disabled.
            assertFalse(((View) item[0]).isEnabled());
        }
        // "Servers", the PRO indicator and the dashboard's server name open the server list too.
        for (int entry = 0; entry < 3; entry++) {
            View view = entry == 0 ? activity.serversItem : entry == 1 ? activity.proIndicator
                    : ((DashboardFragment) shown(activity)).serverText;
            view.performClick();
            assertEquals(ServerListFragment.class, shown(activity).getClass());
            activity.homeItem.performClick();
        }

        activity.supportItem.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SupportUsDialog);
        activity.feedbackItem.performClick();
        // The feedback item starts an ACTION_SENDTO intent, read from the activity's
        // started-activity queue.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void homeAndBackRunTheProcessLifecycleAndTheReturnRestarts() throws Exception {
        // A process start creates the manifest's content providers (Robolectric's creates none);
        // androidx.startup's starts ProcessLifecycleOwner.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        ActivityController<NavigationActivity> main = Robolectric.buildActivity(NavigationActivity.class).setup();
        // Stopping the only activity and advancing one second lets the process lifecycle report
        // the app as backgrounded, which sets backgroundTimestamp.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((App) app).backgroundTimestamp > 0);
        // No timeout is set, so the return restarts at the splash and ends the process (an earlier
        // test's App, still observing in this one JVM, may be the one that does).
        assertTrue(Launch.endsProcess(main::restart));
    }

    @Test
    public void theMainScreenLoadsItsAdsAndAShownInterstitialIsReplaced() throws Exception {
        // A new process holds no ad: the splash's ended with its process.
        App.rewardedAd = null;
        App.interstitialAd = null;
        NavigationActivity activity = start();
        // Starting the main screen alone loads a rewarded ad.
        await(() -> App.rewardedAd != null);
        // The first trigger loads an interstitial; each later one past the rate limit shows the one
        // held, which is then dropped and replaced by a new one.
        activity.showInterstitialAd();
        await(() -> App.interstitialAd != null);
        // In each of two rounds, lastAdShownTime is reset to 0 to pass the rate limit; the show
        // sets it again, and the wait lasts until a new interstitial object replaces the one
        // shown.
        for (int shows = 0; shows < 2; shows++) {
            Object shown = App.interstitialAd;
            App.lastAdShownTime = 0;
            activity.showInterstitialAd();
            assertTrue(App.lastAdShownTime > 0);
            await(() -> App.interstitialAd != null && App.interstitialAd != shown);
        }
    }

    @Test
    public void grantedCodeShowsTheActivatedDialogAndRestartsAsPro() throws Exception {
        // Over Shadowsocks one of the servers the stand-in lists for non-subscribers is PRO.
        settings.setSelectedProtocol(1);
        api.grantCode("WINTER30", 30);
        NavigationActivity activity = start();
        activity.extraItem.performClick();
        CodeActivationDialog dialog = activity.codeDialog;
        assertTrue(dialog.isShowing());
        // The dialog's progress line is filled from the API, so the test waits for it before
        // entering the code.
        await(() -> dialog.progressText.getText().toString().equals("a code unlocks 1 pro servers"));

        dialog.codeInput.setText("WINTER30");
        dialog.findViewById(R.id.btn_activate).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CodeActivatedStatusDialog);

        Dialog status = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertTrue(((TextView) status.findViewById(R.id.until_text2)).getText().toString().contains("30 d 0 h"));
        // Account type 1 is stored once the activation succeeds.
        assertEquals(1, activity.repository.getAccountType());
        // The refresh after the activation is the subscriber list: Toronto is a second PRO server.
        await(() -> settings.preferences.getInt("key_servers_count", 0) == 2);
        // Confirming the status dialog starts SplashActivity and finishes this activity.
        status.findViewById(R.id.txt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The app starts again through the splash; the VPN permission is granted and the OpenVPN
        // service answers the dashboard's binding. The dashboard shows PRO and a PRO server connects.
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OpenVPNService.class),
                new ComponentName(app, OpenVPNService.class), vpn.onBind(null));
        // Launch.start runs the app from its launcher entry until a NavigationActivity appears, so
        // the restart takes the same path as a real one.
        NavigationActivity restarted = (NavigationActivity) Launch.runUntil(Launch.start(), a -> a instanceof NavigationActivity, 15000);
        DashboardFragment dashboard = (DashboardFragment) shown(restarted);
        DashboardPresenterImpl presenter = (DashboardPresenterImpl) dashboard.presenter;
        await(() -> presenter.servers.stream().anyMatch(server -> "127.0.0.14".equals(server.getIp())));
        await(() -> "PRO".equals(dashboard.accountText.getText().toString()));
        presenter.selectServer(presenter.servers.stream().filter(server -> "127.0.0.14".equals(server.getIp())).findFirst().get());
        dashboard.connectButton.performClick();
        await(() -> "Connected".equals(dashboard.statusLabel.getText().toString()));
        assertEquals("Canada, Toronto 1", dashboard.serverText.getText().toString());
        // Later tests' connects must not reach this dashboard (it listens to the app-wide start events).
        restarted.getSupportFragmentManager().beginTransaction().remove(dashboard).commitNow();
    }

    @Test
    public void aCodeActivatedAfterTheScreenClosedIsStillStored() throws Exception {
        settings.setSelectedProtocol(1);
        api.grantCode("WINTER30", 30);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity activity = controller.get();
        // The code dialog is opened through showCodeDialog instead of the drawer item.
        activity.showCodeDialog();
        activity.codeDialog.codeInput.setText("WINTER30");
        activity.codeDialog.findViewById(R.id.btn_activate).performClick();
        // the user leaves before the answer arrives
        controller.pause().stop().destroy();
        await(() -> activity.repository.getAccountType() == 1);
        await(() -> settings.preferences.getInt("key_servers_count", 0) == 2);
    }

    @Test
    public void unknownOrEmptyCodeShowsTheError() throws Exception {
        NavigationActivity activity = start();
        activity.showCodeDialog();
        CodeActivationDialog dialog = activity.codeDialog;
        // Both an unknown code and an empty one produce "Code not found"; the error text is
        // cleared before each round so that await waits for the fresh message.
        for (String code : new String[]{"NOPE", ""}) {
            dialog.errorText.setText("");
            dialog.codeInput.setText(code);
            dialog.findViewById(R.id.btn_activate).performClick();
            await(() -> dialog.errorText.getText().length() > 0);

            assertEquals(View.VISIBLE, dialog.errorText.getVisibility());
            assertEquals("Code not found", dialog.errorText.getText().toString());
            assertTrue(dialog.isShowing());
            // A rejected code leaves the account type at 0 and the dialog open.
            assertEquals(0, activity.repository.getAccountType());
        }
    }

    @Test
    public void backClosesTheDrawerPopsHomeThenAsksBeforeLeaving() throws Exception {
        NavigationActivity activity = start();
        // Back handling depends on the ad settings, so the test waits until they are stored.
        await(() -> settings.getAdSettings() != null);
        activity.drawerLayout.openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));

        // two screens in a row: back goes home at once
        activity.serverListItem.performClick();
        assertTrue(shown(activity) instanceof ServerListFragment);
        activity.settingsItem.performClick();
        assertTrue(shown(activity) instanceof SettingFragment);
        // With two screens opened in a row, one back press returns straight to the dashboard and
        // its title.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof DashboardFragment);
        assertEquals(activity.getString(R.string.title_dashboard), activity.titleText.getText().toString());

        // The stand-in's settings turn the exit ad on, so a free user is asked.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CloseAppDialog);
        // The exit button of CloseAppDialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheExitAdBackTwiceLeaves() throws Exception {
        File settingsFile = new File(data, "settings.json");
        // The replacement needs the exact text "\"exitAd\": 1" in the copied file; if that text
        // differs, nothing is replaced and the exit ad stays on.
        Files.writeString(settingsFile.toPath(), Files.readString(settingsFile.toPath()).replace("\"exitAd\": 1", "\"exitAd\": 0"));
        NavigationActivity activity = start();
        await(() -> settings.getAdSettings() != null);

        activity.onBackPressed();
        // Without the exit ad, the first back press only shows a toast and the second one finishes
        // the activity.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheAppLinkAsText() {
        NavigationActivity activity = start();
        activity.secondaryIndicator.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text is the share_me string followed directly by the package name.
        assertEquals(activity.getString(R.string.share_me) + activity.getPackageName(), intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void paywallOpensOnItsDayAndAnswersUnpaid() throws Exception {
        // The stand-in's settings show the banner once 2 days have passed since the first launch.
        settings.preferences.edit().putLong("key_first_launch_2", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit();
        NavigationActivity activity = start();
        Intent[] started = new Intent[1];
        await(() -> {
            // The loop drains the app's started-activity queue until it returns null and keeps the
            // intent whose component is BannerActivity, since other activities may be started
            // first.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && BannerActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        // Showing the banner stores a time under key_banner.
        assertTrue(settings.preferences.getLong("key_banner", 0) > 0);

        // The banner is started with the captured intent; its back button answers unpaid, which
        // leaves the subscription status and the account type at 0.
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        banner.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.repository.getSubscriptionStatus());
        assertEquals(0, activity.repository.getAccountType());
    }
}
