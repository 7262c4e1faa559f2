/*
 * Runs a deferred step chosen by action. Action 0 casts the target to BottomSheetDialog, looks up
 * a view by resource id inside it and sets that view's bottom-sheet behavior to expanded; other
 * actions do nothing.
 */
package com.valtavo.lib.feature.naviagation;

import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Runnable carrying a bottom-sheet dialog, expanded once it is shown (action 0).
 */
public final class DelayedAction implements Runnable {
    public final int action;
    public final Object target;

    public DelayedAction(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                FrameLayout bottomSheet = ((BottomSheetDialog) target).findViewById(2131427618);
                // When the dialog has no view with that id, the lookup returns null and the step
                // is skipped.
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                }
                break;
        }
    }
}
