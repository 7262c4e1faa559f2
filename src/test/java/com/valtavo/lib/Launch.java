package com.valtavo.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.function.Predicate;

/**
 * Starts the app as the device does: the launcher activity named by the manifest. The app ends its
 * process (exitProcess) after starting the next screen; in this one JVM that exit is refused and
 * taken as "the process ended", and the activity it started is then started as a fresh process would.
 */
public final class Launch {
    static volatile boolean appRunning;

    static {
        // Installed once per JVM when the class loads. The empty checkPermission overrides allow
        // everything else, which a bare SecurityManager would deny.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Exits are refused only while app code runs, so JUnit and Gradle can still end
                // the JVM.
                if (appRunning) throw new SecurityException("process ended: " + status);
            }
        });
    }

    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's MAIN/LAUNCHER entry.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until done holds for the activity in front, or timeoutMs pass, and
     * returns the activity in front.
     */
    public static Activity runUntil(Activity front, Predicate<Activity> done, long timeoutMs) throws InterruptedException {
        // Each round advances the looper clock by 100 ms and sleeps 20 ms of real time so IO
        // threads can answer. done is checked before each round.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.test(front) && System.currentTimeMillis() < end) {
            try {
                appRunning = true;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                // A refused exit may come out wrapped by the looper or a listener, so processEnded
                // walks the cause chain.
                if (!processEnded(e)) throw e;
                // The activity started just before the exit takes the front, as a fresh process
                // would show it.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                front = start(next);
            } finally {
                // Reset in finally so an exit outside these windows still ends the JVM.
                appRunning = false;
            }
            Thread.sleep(20);
        }
        return front;
    }

    /** Runs step (a user's action) with the process end refused; true when the app ended its process. */
    public static boolean endsProcess(Runnable step) {
        try {
            appRunning = true;
            step.run();
            return false;
        } catch (RuntimeException e) {
            if (!processEnded(e)) throw e;
            return true;
        } finally {
            appRunning = false;
        }
    }

    static boolean processEnded(Throwable e) {
        for (; e != null; e = e.getCause()) {
            // String.valueOf keeps a null message from throwing.
            if (e instanceof SecurityException && String.valueOf(e.getMessage()).startsWith("process ended")) return true;
        }
        return false;
    }
}
