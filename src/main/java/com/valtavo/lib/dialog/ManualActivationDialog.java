package com.valtavo.lib.dialog;

/**
 * Holds the listener of the manual activation entry; the launch's callbacks implement it, no
 * screen opens the entry.
 */
public class ManualActivationDialog {
    /**
     * Declares no methods; implementing it only marks the role.
     */
    public interface ManualListener {
    }
}
