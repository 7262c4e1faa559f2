/*
 * Sets the signal image from a Signal level. It hides the view when pings are not to be shown or
 * no level is known, and it ignores a null view.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.widget.ImageView;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.Signal;

/**
 * Shows a server's signal bars; they are hidden while no recent ping is known.
 */
public class SignalUtils {

    public static void setSignal(ImageView view, Signal signal, boolean showPing) {
        if (view == null) return;
        if (!showPing || signal == null) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        switch (signal) {
            case FAST:
                view.setImageResource(R.drawable.ic_signal_fast);
                break;
            case MEDIUM:
                view.setImageResource(R.drawable.ic_signal_medium);
                break;
            // Any other level, SLOW included, shows the slow icon.
            default:
                view.setImageResource(R.drawable.ic_signal_slow);
                break;
        }
        view.setVisibility(View.VISIBLE);
    }
}
