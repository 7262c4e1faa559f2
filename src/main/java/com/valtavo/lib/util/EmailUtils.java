/*
 * Starts a mail composer through a bare mailto: SENDTO intent with the app name as its subject,
 * and shows a short toast when no app can handle the intent.
 */
package com.valtavo.lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valtavo.lib.R;

/**
 * Opens the user's mail app with a feedback message about this app.
 */
public class EmailUtils {

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            // startActivity throws ActivityNotFoundException when no mail app is installed; the
            // catch turns that into the toast.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }
}
