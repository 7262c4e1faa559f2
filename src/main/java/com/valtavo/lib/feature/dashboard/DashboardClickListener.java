/*
 * Dispatches one View click according to the index chosen at construction, forwarding to
 * DashboardFragment or its interaction listener.
 */
package com.valtavo.lib.feature.dashboard;

import android.view.View;

/**
 * Routes clicks by index: most go to the fragment's onClick, 4 and 5 open the server list, and any
 * other index handles the tab group.
 */
public final class DashboardClickListener implements View.OnClickListener {
    public final int index;
    public final DashboardFragment fragment;

    public DashboardClickListener(DashboardFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * Indices 0 to 3 and 6 to 10 all forward to the fragment's onClick; only 4, 5 and the default
     * branch act differently.
     */
    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.fragment.onClick(view);
                return;
            case 1:
                this.fragment.onClick(view);
                return;
            case 2:
                this.fragment.onClick(view);
                return;
            case 3:
                this.fragment.onClick(view);
                return;
            case 4:
                // Without an interaction listener, the click on index 4 or 5 does nothing.
                DashboardFragment.OnFragmentInteractionListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.openServerList();
                    return;
                }
                return;
            case 5:
                listener = this.fragment.listener;
                if (listener != null) {
                    listener.openServerList();
                    return;
                }
                return;
            case 6:
                this.fragment.onClick(view);
                return;
            case 7:
                this.fragment.onClick(view);
                return;
            case 8:
                this.fragment.onClick(view);
                return;
            case 9:
                this.fragment.onClick(view);
                return;
            case 10:
                this.fragment.onClick(view);
                return;
            default:
                // The warning is shown only while the first tab child is disabled; otherwise the
                // click has no effect.
                if (!fragment.tabGroup.getChildAt(0).isEnabled()) {
                    fragment.showMessage(fragment.getActivity(), "Disconnect before select");
                }
        }
    }
}
