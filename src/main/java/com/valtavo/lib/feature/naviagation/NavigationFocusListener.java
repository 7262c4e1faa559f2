/*
 * Uses focus changes on NavigationActivity views to drive deferred navigation. Action 0 sets
 * pendingNavigation when its view gains focus. Action 1 clicks focusView if that flag is set when
 * its view gains focus, then clears the flag. Any other action closes the drawers on focus.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Handler;
import android.view.View;

public final class NavigationFocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final NavigationActivity activity;

    public NavigationFocusListener(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (action) {
            case 0:
                if (hasFocus) {
                    activity.pendingNavigation = true;
                }
                // NavigationRunnable action 7 falls into its default branch and clears
                // pendingNavigation, so the flag lapses 2000 ms after every focus change on this
                // view, gained or lost.
                new Handler().postDelayed(new NavigationRunnable(activity, 7), 2000L);
                break;
            case 1:
                if (hasFocus) {
                    if (activity.pendingNavigation) {
                        activity.focusView.callOnClick();
                        activity.pendingNavigation = false;
                        break;
                    }
                } else {
                    break;
                }
                break;
            default:
                if (hasFocus) {
                    // Any other focused view closes the drawer.
                    activity.drawerLayout.closeDrawers();
                } else {
                    break;
                }
                break;
        }
    }
}
