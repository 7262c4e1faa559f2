/*
 * A no-op OnCheckedChangeListener that can be set on a toggle so that flipping it triggers
 * nothing.
 */
package com.valtavo.lib.feature.settings;

import android.widget.CompoundButton;

/**
 * Ignores the change.
 */
public final class EmptyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
