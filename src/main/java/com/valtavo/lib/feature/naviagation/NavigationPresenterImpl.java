/*
 * Presenter of the navigation screen: it forwards most user actions to the attached
 * NavigationView, loads servers, activates codes and decides whether to show the banner.
 * Repository work runs on an io thread and its results arrive on the main thread. Ad-settings and
 * banner work is tracked in bannerDisposables, activation and its follow-up refresh in
 * codeDisposables, and server loading in the base presenter's disposables. Both composite groups
 * are created only in attachView, so attachView must run before activateCode and checkBanner use
 * them.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.SharedPreferences;

import com.valtavo.lib.App;
import com.valtavo.lib.CallbackHandler;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.feature.base.BaseView;
import com.valtavo.lib.util.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.schedulers.Schedulers;

public class NavigationPresenterImpl extends BasePresenter<NavigationView> implements NavigationPresenter {
    public final Repository repository;
    public final SettingPreferences preferences;
    public CompositeDisposable bannerDisposables;
    public CompositeDisposable codeDisposables;

    public NavigationPresenterImpl(Repository repository, SettingPreferences preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public final void attachView(BaseView view) {
        super.attachView(view);
        // New groups are made on each attach, because a group disposed during an earlier
        // attachment would dispose anything added to it right away.
        bannerDisposables = new CompositeDisposable();
        codeDisposables = new CompositeDisposable();
        try {
            // With TV mode on and ad settings already stored, the banner check runs at once.
            // Otherwise, or if reading the settings throws, they are loaded from the repository
            // and the result goes to NavigationHandler action 1.
            if (App.tvMode && preferences.getAdSettings() != null) {
                checkBanner();
                return;
            }
        } catch (Exception ignored) {
        }
        Single single = new SingleObserveOn<>(repository.loadAdSettings()
                .subscribeOn(Schedulers.io()), AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new NavigationHandler(this, 1), new ItemPredicate(2));
        single.subscribe(observer);
        bannerDisposables.add(observer);
    }

    @Override
    public final void showInterstitial() {
        if (isViewAttached()) {
            view.showInterstitial();
        }
    }

    @Override
    public final void showSettings() {
        if (isViewAttached()) {
            view.showSettings();
        }
    }

    @Override
    public final void showCodeDialog() {
        if (isViewAttached()) {
            view.showCodeDialog();
        }
    }

    @Override
    public final void loadServers() {
        // The server list goes into the base presenter's disposables rather than either composite
        // group, and RequestMax lets it emit without demand limits.
        disposables.add(Flowable.fromPublisher(repository.getServers(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .flatMap(new CallbackHandler(0))
                .map(new CallbackHandler(1))
                .filter(new ItemPredicate(0))
                .subscribe(new NavigationHandler(this, 0), new ItemPredicate(1), Functions.EMPTY_ACTION,
                        FlowableInternalHelper.RequestMax.INSTANCE));
    }

    @Override
    public final void showHistory() {
        if (isViewAttached()) {
            view.showHistory();
        }
    }

    @Override
    public final void showFilter() {
        if (isViewAttached()) {
            view.showFilter();
        }
    }

    @Override
    public final void sendFeedback() {
        if (isViewAttached()) {
            view.sendFeedback();
        }
    }

    @Override
    public final void activateCode(String code) {
        // Loading is shown only for an attached view, but the request runs either way;
        // ActivationConsumer actions 0 and 1 end loading on success and failure.
        if (isViewAttached()) {
            view.setLoading(true);
        }
        Single single = new SingleObserveOn<>(repository.activateCode(code)
                .subscribeOn(Schedulers.io()), AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ActivationConsumer(this, code, 0),
                new ActivationConsumer(this, code, 1));
        single.subscribe(observer);
        codeDisposables.add(observer);
    }

    public final void checkBanner() {
        // With auto-connect off, nothing is disposed or shown; every later path, including the
        // exception path, ends by disposing bannerDisposables.
        if (!App.autoConnect) {
            return;
        }
        int showed = repository.getBannerShown();
        // A repository banner value of 1 ends the check before any time rules are read.
        if (showed == 1) {
            bannerDisposables.dispose();
            return;
        }
        try {
            if (isViewAttached()) {
                SettingPreferences settingPreferences = this.preferences;
                AdSettings adSettings = settingPreferences.getAdSettings();
                SharedPreferences prefs = settingPreferences.preferences;
                long bannerTime = prefs.getLong("key_banner", 0);
                long firstLaunchTime = prefs.getLong("key_first_launch_2", 0);
                // A missing first-launch time is replaced by the current time and stored, so the
                // day count starts from the first check that finds none.
                if (firstLaunchTime == 0) {
                    firstLaunchTime = System.currentTimeMillis();
                    prefs.edit().putLong("key_first_launch_2", firstLaunchTime).apply();
                }
                int showBanner = adSettings.getShowBannerDays();
                if (adSettings != null) {
                    App.tvMode = true;
                }
                // The threshold is one less than the configured number of days, so a setting of 3
                // passes 2 to isDaysPassed.
                if (DateUtils.isDaysPassed(showBanner - 1, firstLaunchTime)) {
                    // The banner is shown when the always flag is 1, or when a new day has begun
                    // since the last banner time, and in both cases only while App.showSplash is
                    // set. Clearing that flag sends later checks to the dispose branch until
                    // something sets it again.
                    if (adSettings.getShowBannerAlways() == 1 && App.showSplash) {
                        App.showSplash = false;
                    } else if (DateUtils.isNewDay(bannerTime) && App.showSplash) {
                        App.showSplash = false;
                    } else {
                        bannerDisposables.dispose();
                        return;
                    }
                    recordBannerShown();
                }
            }
        } catch (Exception e) {
            new Throwable("checkBanner Error" + e.getMessage());
            e.printStackTrace();
        }
        bannerDisposables.dispose();
    }

    public final void recordBannerShown() {
        // The banner time is stored only when a view was there to show the banner, and it is the
        // value isNewDay compares against in the next check.
        if (isViewAttached()) {
            view.showBanner();
            long currentTimeMillis = System.currentTimeMillis();
            preferences.preferences.edit().putLong("key_banner", currentTimeMillis).apply();
        }
    }

    @Override
    public final void showFaq() {
        if (isViewAttached()) {
            view.showFaq();
        }
    }

    @Override
    public final void shareApp() {
        view.shareApp();
    }

    @Override
    public final void showDashboard() {
        if (isViewAttached()) {
            view.showDashboard();
        }
    }

    @Override
    public final void saveAction(String action) {
        // Stored through SettingPreferences, with no view involved.
        preferences.setAction(action);
    }

    @Override
    public final void showServerList() {
        if (isViewAttached()) {
            view.showServerList();
        }
    }

    @Override
    public final void showSupportUs() {
        if (isViewAttached()) {
            view.showSupportUs();
        }
    }
}
