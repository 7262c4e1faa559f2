/*
 * Starts an ApiStandIn server from the stub data and stores its base URL as key_last_url. It then
 * launches the app and runs the main looper for the full 8 seconds. Finally it prints the front
 * activity, its visible texts and the texts of any dialog that is showing; a finally block stops
 * the server.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.server.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The README's start example: the server stand-in on this machine, the app's base URL pointing at
 * it, the manifest's launcher started; prints the screen in front and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ApiStandIn server = new ApiStandIn(new File("stubs/com/valtavo/server/data"));
        server.start();
        try {
            // commit writes synchronously, so the URL is stored before the launcher activity reads
            // the preferences.
            new Preferences(RuntimeEnvironment.getApplication()).prefs.edit().putString("key_last_url", server.baseUrl()).commit();
            // The predicate never holds, so runUntil always runs to the timeout, following any
            // process restarts along the way.
            Activity front = Launch.runUntil(Launch.start(), a -> false, 8000);
            System.out.println("In front: " + front.getClass().getName());
            StringBuilder shown = new StringBuilder();
            texts(front.getWindow().getDecorView(), shown);
            System.out.println("Shows:" + shown);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                StringBuilder dialogText = new StringBuilder();
                texts(dialog.getWindow().getDecorView(), dialogText);
                System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":" + dialogText);
            }
        } finally {
            server.stop();
        }
    }

    static void texts(View view, StringBuilder out) {
        // Walks the view tree depth-first and skips any view that is not VISIBLE, together with
        // its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
