/*
 * Shows a subscription offer screen: it opens the purchase flow, reports the pro status, shows the
 * stored server count and links to the terms. onCreate builds the views, a BillingClientHelper for
 * four product ids and a background stream that loads the pro status and delivers it on the main
 * thread. That stream's subscription is kept in disposables and released in onDestroy. onClick
 * then uses the repository's subscription status and billingHelper to either thank a subscriber or
 * start the three-month purchase.
 */
package com.valtavo.lib.feature.banner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.services.BillingClientHelper;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.naviagation.ItemPredicate;
import com.valtavo.lib.util.ViewUtils;

import dagger.android.AndroidInjection;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableFilter;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableMap;
import io.reactivex.internal.subscribers.LambdaSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.inject.Inject;

import callbacks.ServerAdRunnable;
import callbacks.ServerClickListener;
import com.valtavo.lib.SharedCallbacks;

import me.drakeet.support.toast.ToastCompat;

public class BannerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the pro-status subscription made in onCreate, so that onDestroy can cancel it when the
     * activity goes away.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public static final int DEFAULT_MODE = 0;
    public TextView serversCountText, linkView, subtitleView;
    public TextView statusView;
    public FrameLayout backButton;
    public BillingClientHelper billingHelper;

    @Inject
    public Repository repository;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that repository is set before onCreate uses it
        // to load the pro status.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The English locale is applied before setContentView, so the layout below is inflated
        // with English resources.
        if (new SettingPreferences(this, new Gson()).preferences.getBoolean("key_eng", false))
            ViewUtils.setEnglishLocale(this);
        setContentView(R.layout.activity_banner);
        serversCountText = findViewById(R.id.servers_count_text);
        linkView = findViewById(R.id.link_view);
        subtitleView = findViewById(R.id.title_view);
        statusView = findViewById(R.id.subscription_status_view);
        // LinkMovementMethod lets links inside the text of linkView be tapped.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ServerAdRunnable(this, 0));
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new ServerAdRunnable(this, 1));

        // Initialize BillingClientHelper
        ServerClickListener ackListener = new ServerClickListener(this);

        ServerClickListener billingResultListener = new ServerClickListener(this);

        ArrayList<String> productSkus = new ArrayList<>();
        // If any lookup throws, the ids after it are skipped. The helper is still built with the
        // ids added so far, for example only the three-month id if the six-month lookup fails.
        try {
            productSkus.add(getResources().getString(R.string.three_month));
            productSkus.add(getResources().getString(R.string.six_month));
            productSkus.add(getResources().getString(R.string.one_year));
            productSkus.add(getResources().getString(R.string.lifetime));
        } catch (Exception e) {
            e.printStackTrace();
        }


        billingHelper = new BillingClientHelper(this, ackListener, billingResultListener, productSkus);

        Preferences preferences = new Preferences(this);
        // A stored status of 0 (also the default when nothing is saved) makes loadProStatus
        // receive true.
        int mSubscriptionStatus = preferences.prefs.getInt("key_subscription_status_new", 0);
        Flowable flowable = repository.loadProStatus(mSubscriptionStatus == 0)
                .flatMap(new ItemPredicate(2));
        FlowableMap mapped = new FlowableMap<>(flowable, new ItemPredicate(3));
        // The flatMap, map and filter steps run on the io scheduler, and the results are delivered
        // on the main thread so the listener can touch views.
        Flowable observed = new FlowableFilter<>(mapped, new SharedCallbacks(12))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ServerClickListener listener = new ServerClickListener(this);
        // Follows the RxJava subscriber contract: listener gets each item, SharedCallbacks(13)
        // gets any error, completion does nothing, and RequestMax requests an unbounded number of
        // items.
        LambdaSubscriber subscriber = new LambdaSubscriber<>(listener, new SharedCallbacks(13), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE);
        observed.subscribe(subscriber);
        // Adding the subscriber here ties the stream to the activity's lifetime through onDestroy.
        this.disposables.add(subscriber);

        SettingPreferences settingPreferences = new SettingPreferences(this, new Gson());
        int serversCount = settingPreferences.preferences.getInt("key_servers_count", 0);
        // The count falls back to 0 when no server count has been stored.
        this.serversCountText.setText(String.format(getString(R.string.servers_count_text), serversCount));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View mainView = findViewById(R.id.main_view);
            // main_view may be absent from the inflated layout, so its height is forced to the
            // screen height only when it exists.
            if (mainView != null) {
                mainView.getLayoutParams().height = ViewUtils.getScreenHeight(this);
            }
        }



    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null and isDisposed checks keep the disposal to a single pass.
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // finish() runs for every click before the id checks; finish only schedules the close, so
        // the matching branch below still executes.
        finish();
        if (id == R.id.close_button) {
            finish();
        } else if (id == R.id.back_button) {
            // A subscription status of 1 gets a thank-you toast; any other value starts the
            // purchase flow for the three-month product id.
            if (1 == repository.getSubscriptionStatus()) {
                // ToastCompat is used only on API 25 (Android 7.1); other versions use the
                // platform Toast.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastCompat.makeText(this, getString(R.string.thank), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.thank), Toast.LENGTH_SHORT).show();
                }
            } else {
                BillingClientHelper billingClientHelper = this.billingHelper;
                billingClientHelper.launchBillingFlow(this, getResources().getString(R.string.three_month));
            }

        } else if (id == R.id.link_view) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_conditions)));
            // If no installed app can open the terms URL, a toast is shown instead of letting the
            // exception escape.
            try {
                this.startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
            }
        }
    }

}
