package com.valtavo.lib.feature.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.valtavo.lib.ActionRunnable;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.services.RemoteConfigHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;

import javax.inject.Inject;

/**
 * The launcher: prepares remote config, the PRO status, consent and ads, and the ad settings, one
 * step after the other, then hands over to NavigationActivity in a fresh process. A failed step
 * shows ErrorAppDialog; its retry goes on from that step.
 */
public class SplashActivity extends AppCompatActivity {
    public static int INIT_FLAG;

    public enum PreparingSteps { CONFIG, BILLING, ADS, SETTING }

    @Inject
    public Repository repository;
    public Preferences preferencesHelper;
    public SettingPreferences activityFactory;
    public ConsentInformation consentInformation;
    public BillingClientHelper billingHelper;
    public boolean isPro;
    public boolean reportRequested;
    public int retryCount;
    public PreparingSteps currentStep;
    public Throwable lastError;
    public final EnumSet<PreparingSteps> finishedSteps = EnumSet.noneOf(PreparingSteps.class);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CompositeDisposable disposables = new CompositeDisposable();
    public TextView statusText;
    public View reportView;
    public ErrorAppDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so repository is set before anything restored
        // there can use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusText = findViewById(R.id.splash_status);
        reportView = findViewById(R.id.splash_report);
        reportView.setOnClickListener(new SplashClickListener(this));
        preferencesHelper = new Preferences(this);
        activityFactory = new SettingPreferences(this, new Gson());
        // A new instance has no finished steps, so this starts at CONFIG.
        startPreparing();
    }

    @Override
    protected void onDestroy() {
        // Pending step tasks and loads are dropped, so none of them runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
        if (billingHelper != null) billingHelper.billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Runs the first step not yet finished; with all finished, goes on to the main screen.
     */
    public void startPreparing() {
        // Steps run in declaration order. The ordinal also picks the status text and the error
        // code, so the enum and R.array.preparing_steps must stay in step.
        for (PreparingSteps step : PreparingSteps.values()) {
            if (!finishedSteps.contains(step)) {
                runStep(step);
                return;
            }
        }
        // With no current step, any late step answer is dropped by onStepFinished.
        currentStep = null;
        // The start ad needs the ad settings; without any the launch goes on without it.
        if (activityFactory.getAdSettings() != null) handler.post(new SplashStepTask(this, 1));
        // The main screen is posted 500 ms later, so it comes after the start-ad task.
        handler.postDelayed(new SplashStepTask(this, 0), 500L);
    }

    void runStep(PreparingSteps step) {
        currentStep = step;
        statusText.setText(getResources().getStringArray(R.array.preparing_steps)[step.ordinal()]);
        switch (step) {
            case CONFIG:
                new RemoteConfigHelper(new SplashCallbacks(this, 0), new SplashCallbacks(this, 0)).fetch();
                break;
            case BILLING:
                // A retry ends the earlier billing connection before a new helper opens another.
                if (billingHelper != null) billingHelper.billingClient.endConnection();
                ArrayList<String> productSkus = new ArrayList<>();
                productSkus.add(getString(R.string.three_month));
                productSkus.add(getString(R.string.six_month));
                productSkus.add(getString(R.string.one_year));
                productSkus.add(getString(R.string.lifetime));
                billingHelper = new BillingClientHelper(this, new SplashCallbacks(this, 10), new SplashCallbacks(this, 0), productSkus);
                break;
            case ADS:
                consentInformation = UserMessagingPlatform.getConsentInformation(this);
                SplashCallbacks consentCallbacks = new SplashCallbacks(this, 0);
                // One object receives both the success and the failure answer.
                consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(), consentCallbacks, consentCallbacks);
                break;
            default:
                // On failure, doOnError hands the error to SplashCallbacks first, then the error
                // consumer ends the step.
                disposables.add(repository.loadAdSettings()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new SplashCallbacks(this, 0))
                        .subscribe(settings -> {
                            repository.saveAdSettings(settings);
                            onStepFinished(PreparingSteps.SETTING, null);
                        }, e -> onStepFinished(PreparingSteps.SETTING, e)));
        }
    }

    /**
     * Ends the running step: an error shows the error dialog (its code is the step's number),
     * otherwise the next step starts. Answers for a step that is not running are dropped.
     */
    public void onStepFinished(PreparingSteps step, Throwable e) {
        // Drops duplicate and late answers, and anything arriving while the activity is finishing.
        if (step != currentStep || isFinishing()) return;
        if (e != null) {
            lastError = e;
            // Error code is the ordinal, CONFIG 0 to SETTING 3. The dialog is shown from a posted
            // task, not inside the callback.
            handler.post(new SplashDelayedTask(this, step.ordinal(), 0));
            return;
        }
        // The step counts as done only here, so a retry resumes at the first step not finished.
        finishedSteps.add(step);
        startPreparing();
    }

    /** The SKU details are in: the PRO check comes next. */
    public void continueAfterSkuDetails() {
        billingHelper.checkPro();
    }

    /** Consent allows ads: loads them, then the ADS step ends. */
    public void initAds() {
        App.loadInterstitialAd(this);
        App.scheduleAdReload(this);
        ((App) getApplication()).appOpenManager.loadAd();
        // The step ends once loading has been started, without waiting for the ads to load.
        handler.post(new SplashStepTask(this, 2));
    }

    public void showErrorDialog(int code) {
        reportView.setVisibility(View.VISIBLE);
        errorDialog = new ErrorAppDialog(this, code);
        SplashCallbacks callbacks = new SplashCallbacks(this, 0);
        errorDialog.skipListener = callbacks;
        errorDialog.reportListener = callbacks;
        // Only the settings can be done without: closing that dialog goes on with the stored ones.
        errorDialog.setCancelable(code == PreparingSteps.SETTING.ordinal());
        errorDialog.setOnDismissListener(new SplashDismissListener(this));
        errorDialog.show();
    }

    /** Opens the mail app with the failed step and its error. */
    public void sendReport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + App.appVersionName);
        // The step is written by name, followed by the last error's stack trace.
        intent.putExtra(Intent.EXTRA_TEXT, currentStep + "\n" + Log.getStackTraceString(lastError));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Starts NavigationActivity with this start's extras; the process ends after it. */
    public void continueLaunch() {
        Intent intent = new Intent(this, NavigationActivity.class);
        // Copies the extras this start was given.
        intent.putExtras(getIntent());
        handler.post(new ActionRunnable(14, this, intent));
    }
}
