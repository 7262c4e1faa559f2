package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

import com.valtavo.lib.R;

public final class DashboardRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final DashboardFragment fragment;

    public DashboardRadioListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shadowsocks selects mode 1 and TCP selects mode 0; any other id leaves the mode unchanged.
        if (R.id.dashboard_radio_auto == checkedId) {
            fragment.presenter.setMode(1);
        } else if (R.id.dashboard_radio_tcp == checkedId) {
            fragment.presenter.setMode(0);
        }
    }
}
