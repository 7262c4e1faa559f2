package com.valtavo.lib.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.valtavo.lib.R;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * Shown when a free account picks a PRO server: go on with a free server, or, when rewardAvailable,
 * unlock this server once by watching a rewarded ad. The host decides what each choice does.
 */
public abstract class ProSelectedDialog extends Dialog {
    /**
     * Visibility is set in onCreate, which runs on the first show(), so rewardAvailable must be
     * set before show(); later changes are not applied.
     */
    public static final int defaultFlag = 0;
    public final NavigationActivity activity;
    public String serverId;
    public boolean rewardAvailable;

    public ProSelectedDialog(NavigationActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pro_selected);
        View watchAd = findViewById(R.id.btn_watch_ad);
        watchAd.setVisibility(rewardAvailable ? View.VISIBLE : View.GONE);
        watchAd.setOnClickListener(v -> onWatchAd());
        // The dialog dismisses itself before onSelectFree; onWatchAd leaves it open, so the host
        // must dismiss it.
        findViewById(R.id.btn_free).setOnClickListener(v -> {
            dismiss();
            onSelectFree();
        });
        // Only back or an outside tap reaches onCancel; dismiss() from the free button does not.
        setOnCancelListener(dialog -> onCancel());
    }

    public abstract void onSelectFree();

    public abstract void onCancel();

    public abstract void onWatchAd();
}
