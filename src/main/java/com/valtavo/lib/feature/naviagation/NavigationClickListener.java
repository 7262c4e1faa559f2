/*
 * Routes clicks from many views of NavigationActivity through one listener class, with the action
 * code fixed at construction selecting what a click does. Action 0 opens the server list. Actions
 * 3 and 12 ask the presenter to share the app. Actions 1, 2 and 4 to 11 hand the clicked view to
 * the activity's own onClick, and any other code opens the drawer.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.View;

import androidx.core.view.GravityCompat;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final NavigationActivity activity;


    public NavigationClickListener(NavigationActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Actions 1, 2 and 4 to 11 all forward the same way, so which view was clicked reaches the
        // activity only through v.
        switch (action) {
            case 0:
                activity.openServerList();
                break;
            case 1:
                activity.onClick(v);
                break;
            case 12:
                activity.presenter.shareApp();
                break;
            case 2:
                activity.onClick(v);
                break;
            case 3:
                activity.presenter.shareApp();
                break;
            case 4:
                activity.onClick(v);
                break;
            case 5:
                activity.onClick(v);
                break;
            case 6:
                activity.onClick(v);
                break;
            case 7:
                activity.onClick(v);
                break;
            case 8:
                activity.onClick(v);
                break;
            case 9:
                activity.onClick(v);
                break;
            case 10:
                activity.onClick(v);
                break;
            case 11:
                activity.onClick(v);
                break;
            default:
                // The default action opens the drawer and then moves focus to the selected item,
                // if there is one.
                activity.drawerLayout.openDrawer(GravityCompat.START);
                if (activity.selectedItem != null) {
                    activity.selectedItem.requestFocus();
                }
                break;
        }
    }
}
