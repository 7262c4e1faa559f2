/*
 * Receives the splash screen's startup callbacks from billing, remote config, error dialogs and
 * consent, and turns each into calls on SplashActivity. Several paths report a finished
 * preparation step through activity.onStepFinished with CONFIG, BILLING or ADS. Others call
 * NetworkModule.reset and restart preparation with startPreparing. The callbacks write shared
 * state on the activity (isPro, retryCount, preferences) and in App static fields. caseId is read
 * only in onSkuError.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;
import android.widget.Toast;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.LoggingListener;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ErrorProDialog;
import com.valtavo.lib.dialog.ErrorProRetryListener;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.injection.NetworkModule;

import io.reactivex.functions.Consumer;

import java.util.Map;

import kotlin.Triple;

public final class SplashCallbacks implements
        BillingClientHelper.SkuDetailsListener,
        BillingClientHelper.ProListener,
        RemoteConfigHelper.RemoteConfigHelperCompleteListener,
        RemoteConfigHelper.RemoteConfigHelperFailureListener,
        Consumer<Throwable>, ErrorAppDialog.ReportListener, ErrorAppDialog.SkipListener,
        ErrorAppDialog.ManualSettingsListener, ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, ManualActivationDialogTV.ManualListener,
        ManualActivationDialog.ManualListener {

    public final int caseId;
    public final SplashActivity activity;

    public SplashCallbacks(SplashActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public void accept(Throwable e) {
        // The error is only printed and shown in a short toast, so no step is finished here.
        e.printStackTrace();
        Toast.makeText(activity, "Code: get settings error 3 \n" + activity.getString(2132017370), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onManualSettings() {
        // The manual-settings and skip choices both call NetworkModule.reset and then restart
        // preparation from the beginning.
        NetworkModule.reset(activity);
        activity.startPreparing();
    }

    @Override
    public void onSkip() {
        NetworkModule.reset(activity);
        activity.startPreparing();
    }

    @Override
    public void onReport() {
        activity.sendReport();
    }

    @Override
    public void onRemoteConfigComplete(Map parameters, Map previous) {
        // The parameter name comes from a string resource. A missing key stores null. A non-String
        // value throws ClassCastException, which is caught and printed, leaving currentServerId as
        // it was.
        try {
            String key = activity.getResources().getString(2132017652);
            App.currentServerId = (String) parameters.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        activity.onStepFinished(SplashActivity.PreparingSteps.CONFIG, e);
    }

    @Override
    public void onComplete(String message, Throwable e) {
        // An empty message keeps the config message stored earlier; the CONFIG step finishes
        // either way and receives the error.
        if (!message.isEmpty()) {
            activity.preferencesHelper.setConfigMessage(message);
        }
        activity.onStepFinished(SplashActivity.PreparingSteps.CONFIG, e);
    }

    @Override
    public void onProCheckResult(boolean z, Triple triple, Throwable e) {
        int i;
        SplashActivity activity = this.activity;
        // A non-null triple replaces App.pendingTriple; a null one leaves the earlier value.
        if (triple != null) {
            int i2 = SplashActivity.INIT_FLAG;
            App.pendingTriple = triple;
        }
        // Pro status only moves from false to true here: once isPro is set, a later false result
        // neither clears it nor rewrites the stored flag, saved as 1 for pro and 0 otherwise.
        if (!activity.isPro) {
            activity.isPro = z;
            if (z) {
                i = 1;
            } else {
                i = 0;
            }
            activity.preferencesHelper.setProStatus(i);
        }
        // Without an error the BILLING step finishes. With one, this method does not finish it and
        // shows a retry dialog instead, unless the activity is finishing; any exception while
        // building or showing it is printed.
        if (e == null) {
            activity.onStepFinished(SplashActivity.PreparingSteps.BILLING, null);
            return;
        }
        try {
            ErrorProDialog errorProDialog = new ErrorProDialog(activity, activity.activityFactory, 3);
            errorProDialog.retryListener = new ErrorProRetryListener(12, activity, e);
            errorProDialog.closeListener = new LoggingListener();
            if (!activity.isFinishing()) {
                errorProDialog.show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onSkuError(String str) {
        int i = this.caseId;
        SplashActivity activity = this.activity;

        // Every caseId takes the same steps: the retry counter goes back to 0, the string is
        // stored as the SKU details and startup continues.
        if (i != 10) {
            int i3 = SplashActivity.INIT_FLAG;
            activity.retryCount = 0;
            activity.preferencesHelper.setSkuDetails(str);
            activity.continueAfterSkuDetails();
            return;
        }
        int i2 = SplashActivity.INIT_FLAG;
        activity.retryCount = 0;
        activity.preferencesHelper.setSkuDetails(str);
        activity.continueAfterSkuDetails();
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // A consent update failure is logged but still finishes the ADS step with no error, so
        // startup goes on.
        Log.w("SplashActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        activity.onStepFinished(SplashActivity.PreparingSteps.ADS, null);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        SplashConsentDismissListener splashConsentDismissListener = new SplashConsentDismissListener(activity);
        // When ads can already be requested, the dismiss listener runs at once with no error.
        // Otherwise the consent form is loaded and shown if required, and the same listener
        // continues afterwards.
        if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) {
            splashConsentDismissListener.onConsentFormDismissed(null);
        } else {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, splashConsentDismissListener);
        }
    }
}
