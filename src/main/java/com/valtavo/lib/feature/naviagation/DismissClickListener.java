/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;

public final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
