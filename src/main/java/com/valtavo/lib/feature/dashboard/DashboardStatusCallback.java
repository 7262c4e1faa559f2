package com.valtavo.lib.feature.dashboard;

import android.os.Handler;
import android.os.Looper;

import com.valtavo.lib.ActionRunnable;

import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

/**
 * The OpenVPN status callback of the dashboard: the remaining free time (state "TIMER", message
 * in ms) becomes a timer tick, every other report a connection level for the fragment, both on the
 * main thread. A dashboard whose view is gone (left in the back stack) ignores the reports.
 */
public final class DashboardStatusCallback extends IOpenVPNStatusCallback.Stub {
    /**
     * Reports on a fragment whose view is gone are dropped before anything is posted.
     */
    public final DashboardFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DashboardStatusCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void newStatus(String uuid, String state, String message, String level) {
        if (!fragment.viewCreated) return;
        if ("TIMER".equals(state)) {
            // Binder calls arrive off the main thread, so both results are posted to it. A TIMER
            // message that is not a whole number throws here.
            handler.post(new TimerTickRunnable(this, Long.parseLong(message)));
        } else {
            handler.post(new ActionRunnable(11, fragment, level));
        }
    }
}
