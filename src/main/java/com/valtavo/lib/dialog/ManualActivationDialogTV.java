package com.valtavo.lib.dialog;

/**
 * The TV form of ManualActivationDialog: holds its listener; no screen opens the entry.
 */
public class ManualActivationDialogTV {
    /**
     * Separate from ManualActivationDialog.ManualListener; a class may implement either or both.
     */
    public interface ManualListener {
    }
}
