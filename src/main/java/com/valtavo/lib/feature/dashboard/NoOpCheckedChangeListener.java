/*
 * Ignores every radio selection change.
 */
package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

public final class NoOpCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
