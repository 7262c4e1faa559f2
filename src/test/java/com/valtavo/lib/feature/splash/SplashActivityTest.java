/*
 * Robolectric tests that run the launch from SplashActivity through its preparing steps toward
 * NavigationActivity, against an ApiStandIn server. Before each test, the server's data files are
 * copied into a fresh temporary folder, the server starts over that copy, and its base URL is
 * saved in preferences. After each test the server stops. Each test starts with Launch.start and
 * advances with Launch.runUntil, which takes the activity, a condition on the front activity and a
 * limit in milliseconds, and returns the front activity.
 */
package com.valtavo.lib.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.Launch;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.server.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A new folder per test, so a test that moves a data file away leaves the next test's copy
     * whole.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File data;
    ApiStandIn server;

    @Before
    public void startServer() throws IOException {
        data = folder.newFolder("data");
        // The path is relative to the working directory; if that folder is missing, listFiles
        // gives null and the loop throws NullPointerException.
        for (File file : new File("stubs/com/valtavo/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = new ApiStandIn(data);
        server.start();
        // commit writes at once, unlike apply, so the URL is stored before any launch starts.
        new Preferences(RuntimeEnvironment.getApplication()).prefs.edit().putString("key_last_url", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchReachesNavigationActivity() throws Exception {
        Activity front = Launch.runUntil(Launch.start(), a -> a instanceof NavigationActivity, 15000);

        assertTrue(front instanceof NavigationActivity);
    }

    @Test
    public void theLaunchWaitsWhileTheStartAdShows() throws Exception {
        SplashActivity splash = (SplashActivity) Launch.start();
        // The start ad is on screen (the flag AppOpenManager.AdShowCallback sets on show and clears on dismissal).
        AppOpenManager.isShowingAd = true;
        try {
            Launch.runUntil(splash, a -> splash.finishedSteps.contains(SplashActivity.PreparingSteps.SETTING), 15000);
            // The condition is never true, so this runs the full 2 seconds and then gives back the
            // front activity, which must still be the splash while isShowingAd is set.
            assertSame(splash, Launch.runUntil(splash, a -> false, 2000));
        } finally {
            // The flag is static, so it is cleared even when an assertion fails.
            AppOpenManager.isShowingAd = false;
        }
        assertTrue(Launch.runUntil(splash, a -> a instanceof NavigationActivity, 5000) instanceof NavigationActivity);
    }

    @Test
    public void failedSettingsStepShowsErrorDialogAndRetryRedoesIt() throws Exception {
        File settings = new File(data, "settings.json");
        File saved = folder.newFile("settings.json");
        // newFile has already made an empty file there, so the move needs REPLACE_EXISTING;
        // without settings.json in the served folder the settings step fails.
        Files.move(settings.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SplashActivity splash = (SplashActivity) Launch.start();

        Launch.runUntil(splash, a -> ShadowDialog.getLatestDialog() instanceof ErrorAppDialog, 15000);
        ErrorAppDialog dialog = (ErrorAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's code is the ordinal of the step that failed.
        assertEquals(SplashActivity.PreparingSteps.SETTING.ordinal(), dialog.code);
        assertFalse(splash.finishedSteps.contains(SplashActivity.PreparingSteps.SETTING));

        // Restored before retrying; the target no longer exists after the move, so a plain copy
        // works.
        Files.copy(saved.toPath(), settings.toPath());
        dialog.findViewById(R.id.btn_retry).performClick();
        Activity front = Launch.runUntil(splash, a -> a instanceof NavigationActivity, 15000);

        assertFalse(dialog.isShowing());
        assertTrue(splash.finishedSteps.contains(SplashActivity.PreparingSteps.SETTING));
        assertTrue(front instanceof NavigationActivity);
    }

    @Test
    public void unpaidAnswerKeepsTheFreeState() throws Exception {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // Starts free, so the checks below show the billing step keeps status 0 and isPro false.
        preferences.setProStatus(0);
        SplashActivity splash = (SplashActivity) Launch.start();

        Launch.runUntil(splash, a -> splash.finishedSteps.contains(SplashActivity.PreparingSteps.BILLING), 15000);

        assertTrue(splash.finishedSteps.contains(SplashActivity.PreparingSteps.BILLING));
        assertFalse(splash.isPro);
        assertEquals(0, preferences.getProStatus());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ErrorProDialog);
        // Left here: the settings step still in flight must not go on to end the process in the next test.
        splash.finish();
    }
}
