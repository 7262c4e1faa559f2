/*
 * Runs the app's main screen: a navigation drawer whose entries swap fragments in the single
 * R.id.fragment container, while the toolbar title and the highlighted entry are kept in step
 * through selectNavItem. Drawer clicks mostly go to the injected presenter, which is attached with
 * this activity as its view. The show* methods build a fragment, hand it to showFragment and then
 * set the title and selection. onCreate wires the views, listeners, drawer toggle, presenter,
 * launch-intent extras and delayed ad and banner tasks. onResume re-reads the intent's action and
 * publishes the activity in App.navigationActivity until onPause. Ad state is shared through
 * static App fields and SettingPreferences, and back presses unwind to the dashboard before exit
 * is offered.
 */
package com.valtavo.lib.feature.naviagation;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.gson.Gson;
import com.valtavo.lib.ActionRunnable;
import com.valtavo.lib.Api26Impl;
import com.valtavo.lib.App;
import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.CallbackHandler;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.DialogLoading;
import com.valtavo.lib.dialog.ProgressDialog;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.util.DateUtils;
import com.valtavo.lib.util.EmailUtils;
import com.valtavo.lib.util.ErrorHelper;
import com.valtavo.lib.util.ViewUtils;
import com.valtavo.lib.view.ProSelectedDialog;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class NavigationActivity extends AppCompatActivity implements HasAndroidInjector, NavigationView, DashboardFragment.OnFragmentInteractionListener, View.OnClickListener {
    public static final int defaultFlag = 0;
    private static final int textColorPrimary = Color.parseColor("#3E9AACB9");
    @Inject
    public NavigationPresenter presenter;
    @Inject
    public Repository repository;
    @Inject
    public DispatchingAndroidInjector<Object> fragmentInjector;
    /**
     * Drawer entries bound in onCreate. The ids do not follow the field names: serverListItem is
     * the view with id disconnect_text, historyItem has id support_text, supportItem has
     * share_text and feedbackItem has remove_ad_text.
     */
    public TextView titleText,
            versionText,
            homeItem,
            serversItem,
            serverListItem,
            historyItem,
            filterItem,
            settingsItem,
            supportItem,
            feedbackItem,
            faqItem,
            extraItem;
    /**
     * selectedItem is the drawer entry currently marked active, and selectNavItem compares against
     * it to ignore repeat taps. The indicators are optional views that are null-checked wherever
     * they are used.
     */
    public View selectedItem,
            proIndicator,
            secondaryIndicator,
            focusView, dashboardIndicator, bottomBar;
    /**
     * serverSwitchPending is read and then reset to false by RewardAdCallback when a rewarded ad
     * is dismissed.
     */
    public boolean serverSwitchPending,
            pendingNavigation;
    private final AtomicBoolean isBackEnabled = new AtomicBoolean(false);
    public DrawerLayout drawerLayout;
    public ImageView optionalIcon;
    /**
     * Arms the double-press exit on the dashboard. A second back press while this is true calls
     * finishAffinity.
     */
    public boolean exitRequested = false;
    /**
     * Created with the constructing thread's looper, which is the main thread for an activity. It
     * carries the 2 s exit timer.
     */
    public final Handler handler = new Handler();
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public SettingPreferences settingPreferences;
    /**
     * Holds the single DialogLoading that showLoadingDialog replaces and hideProgress dismisses.
     */
    public DialogLoading loadingDialog = null;
    /**
     * Set by showCodeDialog and kept afterwards. showError, showProgress(int) and showActivated
     * write into it only when it is non-null.
     */
    public CodeActivationDialog codeDialog;

    /**
     * Shows the dashboard's overlay while the drawer is open on phones and hides it when the
     * drawer closes. It does nothing when another fragment fills the container, or when the
     * dashboard's view is not created yet, so overlayView is never touched before inflation.
     * Failures are only logged.
     */
    public static void setDashboardOverlayVisible(NavigationActivity activity, boolean visible) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (fragment instanceof DashboardFragment) {
                DashboardFragment dashboardFragment = (DashboardFragment) fragment;
                if (dashboardFragment.viewCreated) {
                    dashboardFragment.overlayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a new CodeActivationDialog and then reloads servers.
     * onCreate calls it when the launch intent carries a "code" extra, and relies on codeDialog
     * being non-null right after the call.
     */
    @Override
    public void showCodeDialog() {
        codeDialog = new CodeActivationDialog(this, R.style.AlertDialogCustom);
        codeDialog.setOnShowListener(new BannerShowListener());
        codeDialog.setOnDismissListener(new NavigationDismissListener(this, 0));
        codeDialog.show();
        codeDialog.onCodeActivatedListener = new NavigationCodeListener(this, 2);
        codeDialog.onCodeBuyListener = new NavigationCodeListener(this, 3);
        // Servers are reloaded every time the dialog opens. While this dialog is codeDialog,
        // showProgress(int) and showError write their output into it.
        presenter.loadServers();
    }

    /**
     * Returns true only when the active entry changes; onNavItemClicked uses false to skip
     * reopening the current screen. On phones the active entry is disabled, so it ignores clicks,
     * and the previous one is re-enabled. On TV the selected state is used instead, which leaves
     * every entry enabled for focus navigation.
     */
    public boolean selectNavItem(View item) {
        if (this.selectedItem == item) {
            return false;
        } else {
            if (this.dashboardIndicator != null) {
                this.dashboardIndicator.setVisibility(item == this.homeItem ? View.VISIBLE : View.GONE);
            }

            if (this.proIndicator != null) {
                // 0 is View.VISIBLE and 8 is View.GONE. The pro indicator shows only on the home
                // entry and only when the account type is not 1. For example, type 0 on homeItem
                // gives 0, while type 1 gives 8 on any entry.
                this.proIndicator.setVisibility(1 == this.repository.getAccountType() ? 8 : (item == this.homeItem ? 0 : 8));
            }
            if (!App.isTelevision()) {
                if (this.selectedItem != null) {
                    this.selectedItem.setEnabled(true);
                }

                this.selectedItem = item;
                item.setEnabled(false);
            } else {
                if (this.selectedItem != null) {
                    this.selectedItem.setSelected(false);
                }

                this.selectedItem = item;
                item.setSelected(true);
            }

            return true;
        }
    }

    @Override
    public void showFilter() {
        showFragment(new FilterFragment());
        titleText.setText(R.string.action_settings);
        this.selectNavItem(this.filterItem);
    }

    /**
     * The running check scans the running services by class name, so a second start is not issued.
     * Android O and later need a foreground start, which goes through Api26Impl. When
     * deactivating, the service is stopped and the notification with id 1235 is cancelled, with
     * any failure only logged.
     */
    public void changeStatusService(boolean active) {
        Log.w("NavigationActivity", "changeStatusService: " + active);
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean running = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VpnStatusService.class.getName().equals(service.service.getClassName())) {
                running = true;
                break;
            }
        }
        if (!running && active) {
            Intent serviceIntent = new Intent(this, VpnStatusService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Api26Impl.startForegroundService(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        if (!active) {
            stopService(new Intent(this, VpnStatusService.class));
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1235);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each handled action is replaced with an empty string so that onResume, which re-reads
     * getIntent(), does not run the same action again.
     * A stored connect action is carried out by the dashboard opened for it.
     */
    public void handleIntentAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("action_refresh_timer")) {
            clearVpnNotification(true);
            intent.setAction("");
        }
        // A matched action is reset to "" above, so these independent ifs fire at most once per
        // call.
        if (intent.getAction().equals("action_refresh_timer_notification")) {
            clearVpnNotification(false);
            intent.setAction("");
        }
        // showDashboard always builds a new DashboardFragment, even when one is already showing.
        if (intent.getAction().equals("action_connect_country_notification")) {
            presenter.saveAction("country");
            intent.setAction("");
            showDashboard();
        }
        if (intent.getAction().equals("action_connect_last_notification")) {
            presenter.saveAction("last");
            intent.setAction("");
            showDashboard();
        }
        if (intent.getAction().equals("action_connect_default_notification")) {
            presenter.saveAction("default");
            intent.setAction("");
            showDashboard();
        }

    }

    /**
     * The banner check runs on the main looper 1 s after this call, not immediately.
     */
    public void checkToShowBanner() {
        Log.w("NavigationActivity", "checkToShowBanner: ");
        Log.w("NavigationActivity", "checkToShowBanner: " + AppOpenManager.isShowingAd);
        new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, 5), 1000);
    }

    /**
     * Counts launches and decides whether the start ad is due. The result is true only when ad
     * settings exist, the account type is 0, and the count stored before this call has reached
     * getStartAds(). For example, with startAds 2 the calls see 0 (false), then 1 (false), then 2
     * (true). onCreate calls this last in a short-circuit &&, so launches on TV or with app-open
     * skipped are not counted.
     */
    public boolean shouldShowStartAd() {
        SettingPreferences launchPreferences = new SettingPreferences(this, new Gson());

        AdSettings adSettings = launchPreferences.getAdSettings();
        SharedPreferences preferences = launchPreferences.preferences;
        int count = preferences.getInt("key_lunch_count", 0);
        // The increment is written with commit(), synchronously, before the check, so every call
        // advances the counter even when it returns false.
        preferences.edit().putInt("key_lunch_count", count + 1).commit();
        return adSettings != null
                && 0 == repository.getAccountType()
                && count >= adSettings.getStartAds();
    }

    /**
     * The extra item skips the selectNavItem check, so it fires every time it is clicked. Every
     * other item does nothing except close the drawer when it is already selected. The servers
     * item goes through showInterstitial, which ends in showServerList → ServerListFragment.
     */
    public void onNavItemClicked(TextView item) {
        int id = item.getId();
        PemGenerationException.verify(this);
        if (id == R.id.extra_text || this.selectNavItem(item)) {
            // disconnect_text opens the server list and support_text opens the history. Keep this
            // mapping in step with the fields bound in onCreate.
            if (id == R.id.disconnect_text) {
                presenter.showServerList();
            } else if (id == R.id.support_text) {
                presenter.showHistory();
            } else if (id == R.id.servers_text) {
                presenter.showInterstitial();
            } else if (id == R.id.settings_text) {
                presenter.showSettings();
            } else if (id == R.id.home_text) {
                presenter.showDashboard();
            } else if (id == R.id.filter_text) {
                presenter.showFilter();
            } else if (id == R.id.faq_text) {
                presenter.showFaq();
            } else if (id == R.id.extra_text) {
                presenter.showCodeDialog();
            }

            // The drawer is closed on both paths, including a repeat tap that changed nothing.
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.closeDrawers();
        }

    }

    @Override
    public void showError(Throwable throwable) {
        // Errors are reported only into the code dialog; without one they are dropped. The
        // throwable is parsed into an ErrorResponse, and its error value is turned into a message
        // using the dialog's context. errorText is updated only for a non-empty message, so an
        // unparseable error leaves the previous text as it was.
        if (codeDialog != null) {
            try {
                Context context = codeDialog.getContext();
                ErrorResponse response = ErrorHelper.parseError(throwable);
                String message;
                if (response != null) {
                    message = ErrorHelper.getErrorMessage(response.getError(), context);
                } else {
                    message = null;
                }
                if (message != null && !message.isEmpty()) {
                    codeDialog.errorText.setVisibility(View.VISIBLE);
                    codeDialog.errorText.setText(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The daily reward counter "key_revard_this_day" goes back to 0 when DateUtils judges
     * "key_reward_day_milis" (0 when missing) to be from an earlier day. getAdSettings() is
     * dereferenced directly, so ad settings must exist before this is called.
     */
    public void showProDialog(Server server) {
        if (DateUtils.isNewDay(settingPreferences.preferences.getLong("key_reward_day_milis", 0))) {
            settingPreferences.preferences.edit().putLong("key_revard_this_day", 0).apply();
        }
        boolean canGetForPro = settingPreferences.getAdSettings().getProForPro() == 0;
        ProSelectedDialog dialog = new ProSelectedDialog(this) {
            {
                // This instance initializer runs after the ProSelectedDialog constructor and
                // before show(). The reward is offered only while a rewarded ad is loaded, fewer
                // than 3 rewards were taken today and getProForPro() is 0. For example, a counter
                // of 2 still allows it and 3 does not.
                serverId = App.currentServerId;
                rewardAvailable = App.rewardedAd != null
                        && settingPreferences.preferences.getLong("key_revard_this_day", 0) < 3
                        && canGetForPro;
            }

            @Override
            public void onSelectFree() {
                // Choosing free clears the pending pro selection and returns to the dashboard
                // through showDashboard.
                App.selectedServer = null;
                App.proSelected = false;
                App.connectionActive = true;
                App.serverListLoaded = false;
                showDashboard();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWatchAd() {

                // Checked again because RewardAdCallback sets App.rewardedAd to null when an ad is
                // dismissed, which can happen after the dialog was built.
                if (App.rewardedAd != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NavigationActivity.this);
                    builder.setTitle(R.string.title_dashboard);
                    builder.setMessage(R.string.dialog_reward_msg);
                    // The server chosen for this dialog is passed along with the confirm listener.
                    builder.setPositiveButton(R.string.vpn_connect, new RewardClickListener(this, server));
                    builder.setNegativeButton(R.string.no, new DismissClickListener());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        };

        dialog.show();
    }

    /**
     * Flags the dashboard, if it is the current fragment, to refresh its timer, with
     * refreshFromApp set to isFinished. It then sends the "clear_notification" action to
     * OpenVPNService. handleIntentAction passes true for "action_refresh_timer" and false for the
     * notification variant.
     */
    public void clearVpnNotification(boolean isFinished) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof DashboardFragment) {
            ((DashboardFragment) fragment).refreshTimer = true;
            ((DashboardFragment) fragment).refreshFromApp = isFinished;
        }
        Intent serviceIntent = new Intent(this, OpenVPNService.class);
        serviceIntent.setAction("clear_notification");
        startService(serviceIntent);
    }

    /**
     * Has two independent try blocks, so a failure in the toolbar search setup still lets the
     * fragment transaction run. On TV the search menu is never inflated, so only the transaction
     * has an effect there.
     */
    public void showFragment(BaseFragment fragment) {
        try {

            Menu menu = toolbar.getMenu();
            final MenuItem searchItem = menu.findItem(R.id.search);

            if (searchItem != null) {
                searchItem.collapseActionView();
                // Collapsing first clears any open search, and the search item stays visible only
                // on the server list screen.
                searchItem.setVisible(fragment instanceof ServerListFragment);
            }

            final SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint(getString(R.string.hint_search_server));
            searchView.setIconifiedByDefault(true);
            // setIconified(false) keeps the text field open whenever the item is expanded.
            searchView.setIconified(false);

            final EditText editText = searchView.findViewById(R.id.search_src_text);
            editText.setTextColor(getResources().getColor(R.color.white));
            editText.setHintTextColor(getResources().getColor(R.color.white_hint));
            // The font resource is loaded only when the context is not restricted.
            editText.setTypeface(isRestricted() ? null
                    : ResourcesCompat.getFont(this, R.font.font_roboto_regular));
            try {
                final View plate = searchView.findViewById(R.id.search_plate);
                plate.setBackground(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The title is hidden while search is expanded and restored when it collapses.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    titleText.setVisibility(View.GONE);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    titleText.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            // The listeners are set again on each showFragment, so the query callback always
            // targets the fragment passed to this call.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    searchView.clearFocus();

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    if (fragment instanceof ServerListFragment) {
                        ServerListFragment serverListFragment = (ServerListFragment) fragment;
                        // Clearing pending messages before posting means only the last query typed
                        // within 300 ms reaches the fragment. For example, typing "d" then "de"
                        // quickly cancels "d", and only "de" is filtered.
                        serverListFragment.filterHandler.removeCallbacksAndMessages(null);
                        // Debounce the filter until typing pauses
                        serverListFragment.filterHandler.postDelayed(
                                new ActionRunnable(13, serverListFragment, query), 300);
                    }
                    return true;
                }
            });
        } catch (Exception ignored) {
        }

        try {
            // Each dashboard entry is pushed as "HOME" with tag "HomeTAG", and other screens are
            // pushed as "HOME2". popBackStack("HOME", 0) in onBackPressed removes everything above
            // the latest "HOME" entry. For example, with HOME, HOME2 (servers) and HOME2
            // (settings), one back press removes both HOME2 entries. Each showDashboard pushes
            // another "HOME" entry.
            if (fragment instanceof DashboardFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, fragment, "HomeTAG");
                transaction.addToBackStack("HOME");
                transaction.commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, fragment, null);
                transaction.addToBackStack("HOME2");
                transaction.commit();
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * TV only. The focus work runs 300 ms after a drawer open or close event; any failure is only
     * logged.
     */
    public void updateDrawerState(boolean opened) {
        try {
            if (App.isTelevision()) {
                new Handler().postDelayed(new DrawerFocusRunnable(this, opened, 1), 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoading(boolean showLoading) {
        if (showLoading) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
        }
        if (!showLoading && null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Collapses the top bar and bottom space to zero height and drops the no-limits and
     * translucent-status window flags. Both views must exist in the layout, because they are
     * dereferenced without checks.
     */
    public void hideTopBars() {
        View top_bar = this.findViewById(R.id.top_bar);
        View bottomSpace = this.findViewById(R.id.bottom_space);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        top_bar.getLayoutParams().height = 0;
        bottomSpace.getLayoutParams().height = 0;

    }

    @Override
    public void showBanner() {
        PemGenerationException.verify(this);
        checkToShowBanner();
    }

    /**
     * Any earlier loading dialog is dismissed first, so only one is shown. Its text is passed
     * through the "text" argument. A follow-up task is posted for 10 s later, and failures are
     * only logged.
     */
    public void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            DialogLoading newFragment = new DialogLoading();
            Bundle bundle = new Bundle();
            bundle.putInt("text", R.string.logging_in);
            newFragment.setArguments(bundle);
            loadingDialog = newFragment;
            newFragment.show(getSupportFragmentManager().beginTransaction(), "Dialog");
            new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, 6), 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSettings() {
        showFragment(new SettingFragment());
        titleText.setText(R.string.mn_settings);
        selectNavItem(settingsItem);
    }

    /**
     * For account type 1 this does nothing. With no interstitial loaded, it starts a load instead
     * of showing. Otherwise the ad shows when ad settings are missing, or when more than getAdsP()
     * seconds have passed since App.lastAdShownTime. For example, with adsP 60 and the last ad 45
     * s ago, 45000 > 60000 fails and nothing shows, while at 61 s it shows. Exceptions are
     * swallowed.
     */
    public void showInterstitialAd() {
        if (App.interstitialAd == null || 1 == repository.getAccountType()) {
            if (1 != repository.getAccountType()) {
                App.loadInterstitialAd(this.getApplication());
            }

        } else {
            long nowTime = System.currentTimeMillis();
            try {
                long currTime = System.currentTimeMillis();
                if (settingPreferences == null) {
                    settingPreferences = new SettingPreferences(this, new Gson());
                }

                if (settingPreferences.getAdSettings() == null || currTime - App.lastAdShownTime > settingPreferences.getAdSettings().getAdsP() * 1000L) {
                    App.interstitialAd.show(this);
                    App.lastAdShownTime = nowTime;
                }
            } catch (Exception ignored) {

            }


        }
    }

    /**
     * Stores the skip-app-open flag first, then posts a task to the main looper for 1 s later.
     */
    public void disableAppOpenAd() {
        settingPreferences.setSkipAppOpen(true);
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, 4), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void showFaq() {
        showFragment(new FaqFragment());
        titleText.setText(R.string.mn_faq);
        selectNavItem(faqItem);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return this.fragmentInjector;
    }

    @Override
    public void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_me) + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void sendFeedback() {
        EmailUtils.sendFeedback(this);
    }

    @Override
    public void hideProgress() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "There were problems installing some updates but we'll try again later", Toast.LENGTH_LONG).show();
            }
        }


        try {
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back handling runs in this order. An open start drawer is closed
     * first. Any non-dashboard screen pops back to the last dashboard entry ("HOME"), however
     * many screens were opened since. On the dashboard, the app exits on a
     * second press within 2 s when the exit ad is off, or when a paid user has chosen "never
     * again". Otherwise the close dialog is shown.
     */
    @Override
    public void onBackPressed() {
        // Any search is collapsed and hidden on every back press, before the branch below is
        // chosen.
        try {
            Menu menu = toolbar.getMenu();
            final MenuItem searchItem = menu.findItem(R.id.search);

            if (searchItem != null) {
                searchItem.collapseActionView();
                searchItem.setVisible(false);
            }
        } catch (Exception ignored) {
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!(fragment instanceof DashboardFragment)) {
            getSupportFragmentManager().popBackStack("HOME", 0);
            // Popping the back stack does not go through showDashboard, so the selection and title
            // are reset here.
            this.selectNavItem(homeItem);
            titleText.setText(R.string.title_dashboard);

        } else if ((settingPreferences.getAdSettings() != null
                && settingPreferences.getAdSettings().getExitAd() == 0)
                || (settingPreferences.preferences.getBoolean("key_exit_dialog", false) && 1 == repository.getAccountType())) {
            // The double-press exit applies when the exit ad is off (getExitAd() is 0), or when
            // the "key_exit_dialog" flag is set and the account type is 1.
            if (this.exitRequested) {
                this.finishAffinity();
            } else {
                this.exitRequested = true;
                Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
                // The exit is armed for 2 s; a press after that starts over with the toast.
                this.handler.postDelayed(new NavigationRunnable(this, 2), 2000);
            }
        } else {

            try {
                // TV finishes at once, without the close dialog.
                if (App.isTelevision()) {
                    this.finish();
                    return;
                }
                // "key_back_clicked" counts these back presses only while App.adRetryPending is
                // set.
                if (App.adRetryPending) {
                    SharedPreferences prefs = settingPreferences.preferences;
                    int back = (prefs.getInt("key_back_clicked", 0)) + 1;
                    prefs.edit().putInt("key_back_clicked", back).apply();
                }

                // The dialog receives whether the account type is 1 and the cached native ad,
                // which may be null. "Never again" stores "key_exit_dialog", which the branch
                // above honours only for account type 1.
                Dialog exitDialog = new CloseAppDialog(this,
                        1 == repository.getAccountType(),
                        Boolean.TRUE,
                        App.nativeAd,
                        new CloseAppDialog.OnCloseAppDialogListener() {
                            @Override
                            public void onExit() {
                                finish();
                            }

                            @Override
                            public void onNeverAgain() {
                                settingPreferences.preferences.edit().putBoolean("key_exit_dialog", true).apply();

                            }

                        }
                );
                exitDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog fails, the default back behaviour runs instead.
                super.onBackPressed();
            }

        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.disconnect_text ||
                v.getId() == R.id.servers_text ||
                v.getId() == R.id.settings_text ||
                v.getId() == R.id.filter_text ||
                v.getId() == R.id.faq_text ||
                v.getId() == R.id.home_text ||
                v.getId() == R.id.support_text ||
                v.getId() == R.id.extra_text) {

            this.onNavItemClicked((TextView) v);
        } else if (v.getId() == R.id.share_text) {
            presenter.showSupportUs();
            drawerLayout.closeDrawers();
        } else if (v.getId() == R.id.remove_ad_text) {
            presenter.sendFeedback();
            drawerLayout.closeDrawers();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come before super.onCreate, so the presenter and fragment injector are
        // set before any restored fragment asks for them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // Logs the device's supported ABIs as one comma-separated line.
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder("Supported ABIs: ");
        StringBuilder joined = new StringBuilder();
        if (abis.length > 0) {
            joined.append(abis[0]);
            for (int i = 1; i < abis.length; i++) {
                joined.append(", ");
                joined.append(abis[i]);
            }
        }

        Log.w("CurrentABI", sb.append(joined.toString()).toString());
        if (settingPreferences == null) {
            settingPreferences = new SettingPreferences(this, new Gson());
        }

        // The English locale is applied before setContentView, so the layout inflates with it.
        if (this.settingPreferences.preferences.getBoolean("key_eng", false)) {
            ViewUtils.setEnglishLocale(this);
        }

        this.setContentView(R.layout.activity_navigation);
        int currentOrientation = this.getResources().getConfiguration().orientation;


        View top_bar = this.findViewById(R.id.top_bar);
        View bottomSpace = this.findViewById(R.id.bottom_space);
        View secondTopBar = this.findViewById(R.id.top_bar_secondary);
        View toolbarView = this.findViewById(R.id.toolbar);
        View svSearch = this.findViewById(R.id.sv_search);
        // In landscape the bars and toolbar padding are sized to the status bar height. In
        // portrait the top bar is sized and tinted, then the window flags are cleared and both
        // heights are set to 0, so the earlier height does not last. bottomSpace must exist
        // whenever top_bar does.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (top_bar != null) {
                top_bar.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
            }
            if (secondTopBar != null) {
                secondTopBar.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
            }
            if (toolbarView != null) {
                toolbarView.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            }
            if (svSearch != null) {
                svSearch.setOnClickListener(new NavigationClickListener(this, 12));
            }
        } else if (top_bar != null) {
            top_bar.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
            top_bar.setBackgroundColor(this.getResources().getColor(R.color.tv_status_bar));
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            top_bar.getLayoutParams().height = 0;
            bottomSpace.getLayoutParams().height = 0;
        }


        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.versionText = this.findViewById(R.id.version_text);
        this.titleText = this.findViewById(R.id.title_text);
        this.homeItem = this.findViewById(R.id.home_text);
        this.serversItem = this.findViewById(R.id.servers_text);
        this.serverListItem = this.findViewById(R.id.disconnect_text);
        this.historyItem = this.findViewById(R.id.support_text);
        this.settingsItem = this.findViewById(R.id.settings_text);
        this.supportItem = this.findViewById(R.id.share_text);
        this.feedbackItem = this.findViewById(R.id.remove_ad_text);
        this.filterItem = this.findViewById(R.id.filter_text);
        this.faqItem = this.findViewById(R.id.faq_text);
        // The extra entry and optional icon are hidden. The try keeps onCreate going if either
        // view is missing.
        try {
            this.extraItem = this.findViewById(R.id.extra_text);
            this.optionalIcon = this.findViewById(R.id.optional_icon);
            PemGenerationException.verify(this);
            this.extraItem.setVisibility(View.GONE);
            PemGenerationException.verify(this);
            this.optionalIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.dashboardIndicator = this.findViewById(R.id.dashboard_indicator);
        this.proIndicator = this.findViewById(R.id.pro_indicator);
        if (this.proIndicator != null) {
            this.proIndicator.setOnClickListener(new NavigationClickListener(this, 0));
        }
        this.secondaryIndicator = this.findViewById(R.id.secondary_indicator);
        if (this.secondaryIndicator != null) {
            this.secondaryIndicator.setOnClickListener(new NavigationClickListener(this, 3));
        }

        this.focusView = this.findViewById(R.id.focus_view);
        if (App.isTelevision() && focusView != null) {
            this.focusView.requestFocus();
        }
        this.bottomBar = findViewById(R.id.bottomBar);
        // These drawer entries are dereferenced without checks and must be in the layout;
        // historyItem and extraItem are optional.
        this.serverListItem.setOnClickListener(new NavigationClickListener(this, 4));
        if (this.historyItem != null) {
            this.historyItem.setOnClickListener(new NavigationClickListener(this, 5));
        }

        this.serversItem.setOnClickListener(new NavigationClickListener(this, 6));
        this.settingsItem.setOnClickListener(new NavigationClickListener(this, 7));
        this.homeItem.setOnClickListener(new NavigationClickListener(this, 8));
        this.supportItem.setOnClickListener(new NavigationClickListener(this, 9));
        this.feedbackItem.setOnClickListener(new NavigationClickListener(this, 10));
        this.filterItem.setOnClickListener(new NavigationClickListener(this, 11));
        this.faqItem.setOnClickListener(new NavigationClickListener(this, 1));
        if (this.extraItem != null) {
            this.extraItem.setOnClickListener(new NavigationClickListener(this, 2));
        }

        ActionBarDrawerToggle drawerToggle;
        // On TV, the drawer open and close events drive the delayed focus handling in
        // updateDrawerState. On phones, they show and hide the dashboard overlay instead.
        if (App.isTelevision()) {
            drawerToggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    updateDrawerState(false);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    updateDrawerState(true);
                }
            };
        } else {
            drawerToggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    setDashboardOverlayVisible(NavigationActivity.this, false);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    setDashboardOverlayVisible(NavigationActivity.this, true);
                }
            };
        }

        this.drawerLayout.addDrawerListener(drawerToggle);
        // Sync the toggle indicator with the current drawer state
        drawerToggle.syncState();

        try {
            Preferences pre = new Preferences(this);
            String[] segments = pre.getLastUrl().split("\\.");
            String firstSegment = segments.length > 0 ? pre.getLastUrl().split("\\.")[0] : "";
            String baseUrl = firstSegment.split(":")[1];
            if (pre.getLastUrl().contains("vpnprovider")) {
                String[] providerSegments = pre.getLastUrl().split("\\.");
                baseUrl = providerSegments.length > 0 ? pre.getLastUrl().split("\\.")[1] : "";
            }

            versionText.append(App.appVersionName + " " + (baseUrl.replaceAll("/", "")));
        } catch (Exception ignored) {
        }

        if (!App.isTelevision()) {
            // Only phones get the toolbar search menu, which showFragment and onBackPressed then
            // look up.
            this.toolbar.inflateMenu(R.menu.search);
            this.toolbar.setOnMenuItemClickListener(new NavigationCodeListener(this, 6));
        }

        // The presenter must be attached before the intent extras are handled, because
        // showCodeDialog calls presenter.loadServers.
        this.presenter.attachView(this);

        if (getIntent() != null) {
            String action = getIntent().getStringExtra("action");

            if (action != null) {
                presenter.saveAction(action);
            }

            // A "code" extra opens the activation dialog even when it is empty; only a non-empty
            // code is prefilled.
            String code = getIntent().getStringExtra("code");
            if (code != null) {
                showCodeDialog();
                if (!code.isEmpty()) {
                    codeDialog.codeInput.setText(code);
                }
            } else {
                PemGenerationException.verify(this);
            }

        }
        // The dashboard is added only on a fresh start. After recreation, the FragmentManager
        // restores the previous back stack.
        if (savedInstanceState == null) {
            showFragment(new DashboardFragment());
            titleText.setText(R.string.title_dashboard);
            selectNavItem(homeItem);
        }


        // autoConnect stays true from here until onStop or onUserLeaveHint clears it.
        App.autoConnect = true;

        if (App.isTelevision() && focusView != null) {
            updateDrawerState(true);
            focusView.setOnFocusChangeListener(new NavigationFocusListener(this, 0));
            focusView.setOnClickListener(new NavigationClickListener(this, 13));
            findViewById(R.id.btn_help).setOnFocusChangeListener(new NavigationFocusListener(this, 1));
        }

        if (App.isTelevision() && bottomBar != null) {
            bottomBar.setOnClickListener(this);
            bottomBar.setOnFocusChangeListener(new NavigationFocusListener(this, 2));
        }

        new Handler().postDelayed(new NavigationRunnable(this, 3), 500);
        // A native ad is preloaded only for account type 0 when the exit or disconnect ad is
        // enabled, off TV, and when none is cached yet. Its video starts muted.
        if (0 == repository.getAccountType()
                && settingPreferences.getAdSettings() != null
                && (settingPreferences.getAdSettings().getExitAd() == 1
                || settingPreferences.getAdSettings().getDiscAd() == 1) && !App.isTelevision() && App.nativeAd == null) {
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.ad_native))

                    .forNativeAd(new CallbackHandler(3))
                    .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        Log.w("NavigationActivity", "onCreate: skipAppOpen "
                + settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_skip_app_open", false));
        // The skip flag is read from "preference_setting" in multi-process mode. shouldShowStartAd
        // comes last, so the launch counter only advances when the other checks pass.
        if (!App.isTelevision()
                && !settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS).getBoolean("key_skip_app_open", false)
                && shouldShowStartAd()) {
            new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, 0), 200);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, 1), 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, notification permission is requested at runtime with
            // request code 101.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                this.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter drops this view when the activity is destroyed.
        this.presenter.detachView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntentAction(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // App.navigationActivity is non-null only between onResume and onPause. Any loading dialog
        // is dismissed on pause.
        App.navigationActivity = null;
        this.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is pointed at this instance again before the intent is re-read.
        // SettingPreferences is rebuilt on every resume.
        this.presenter.replaceView(this);
        this.handleIntentAction(this.getIntent());
        this.settingPreferences = new SettingPreferences(this, new Gson());
        App.navigationActivity = this;
    }

    @Override
    public void onStop() {
        // Leaving the screen turns auto-connect off, and the onboarding flag is set again.
        App.autoConnect = false;
        App.showOnboarding = true;
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        App.autoConnect = false;
        super.onUserLeaveHint();
    }

    @Override
    public void showProgress(int proServerCount) {
        // Formats code_progress with the count and lowercases the whole result.
        if (this.codeDialog != null) {
            this.codeDialog.progressText.setText(String.format(
                    this.codeDialog.getContext().getString(R.string.code_progress), Integer.valueOf(proServerCount)).toLowerCase());
        }
    }

    @Override
    public void showDashboard() {
        showFragment(new DashboardFragment());
        titleText.setText(R.string.title_dashboard);
        selectNavItem(homeItem);
    }

    @Override
    public void showSupportUs() {
        SupportUsDialog dialog = new SupportUsDialog(this);
        dialog.show();
    }

    @Override
    public void showHistory() {
        showFragment(new HistoryListFragment());
        titleText.setText(R.string.title_connection_log);
        selectNavItem(historyItem);
    }

    @Override
    public void showActivated(CodeActivationResponse response) {
        // The response reaches the dialog 800 ms later rather than immediately.
        if (codeDialog != null) {
            new Handler().postDelayed(new ActionRunnable(10, codeDialog, response), 800);
        }
    }

    @Override
    public void openServerList() {
        // Goes through onNavItemClicked, so the same selection check and interstitial path apply
        // as for a drawer tap.
        PemGenerationException.verify(this);
        onNavItemClicked(serversItem);
    }

    /**
     * The servers item: the interstitial (as showInterstitialAd rules it), then the server list.
     */
    @Override
    public void showInterstitial() {
        showInterstitialAd();
        showServerList();
    }

    @Override
    public void showServerList() {

        showFragment(new ServerListFragment());

        titleText.setText(R.string.title_server_list);
        // The server list selects serverListItem, the disconnect_text view, not serversItem.
        selectNavItem(serverListItem);

    }

    @Override
    public void onFinish() {
        try {
            hideProgress();
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_dashboard);
            builder.setMessage(R.string.dialog_close_tv_main);
            builder.setPositiveButton(R.string.dialog_close_tv_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called while an app-open ad is on screen: the banner check is posted again until it is gone.
     */
    public void showBannerAfterAd() {
        checkToShowBanner();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void showError() {
    }


}
