package com.valtavo.lib.feature.naviagation;


/**
 * Posted by NavigationActivity.updateDrawerState on TV (kind 1): moves the D-pad focus to the
 * selected drawer item when the drawer has opened, and back into the screen when it has closed.
 */
public final class DrawerFocusRunnable implements Runnable {
    public final NavigationActivity activity;
    public final boolean opened;
    /**
     * Stored only; run() does not read it.
     */
    public final int kind;

    public DrawerFocusRunnable(NavigationActivity activity, boolean opened, int kind) {
        this.activity = activity;
        this.opened = opened;
        this.kind = kind;
    }

    @Override
    public void run() {
        // An opened drawer with no selected item leaves the focus where it is.
        if (opened && activity.selectedItem != null) {
            activity.selectedItem.requestFocus();
        } else if (!opened) {
            // The activity's layout must hold R.id.fragment, or this call throws.
            activity.findViewById(com.valtavo.lib.R.id.fragment).requestFocus();
        }
    }
}
