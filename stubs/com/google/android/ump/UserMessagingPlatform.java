// Stand-in for the User Messaging Platform (UMP is not served): updates succeed; a form only if a test asks.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    /** A test sets this to have the consent form required (shown, then consent given). */
    public static volatile boolean formRequired = false;

    private static final Info INFO = new Info();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    /** Shows the form when it is required and consent is not yet given, then reports the dismissal. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Shows no form: consent counts as given after an update, and dismissal always reports a
        // null error.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (INFO.updated) {
                INFO.consentGiven = true;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    private static final class Info implements ConsentInformation {
        volatile boolean updated;
        volatile boolean consentGiven;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(() -> {
                updated = true;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean canRequestAds() {
            return updated && (!formRequired || consentGiven);
        }
    }
}
