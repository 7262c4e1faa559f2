package com.valtavo.lib.data.pojo;

/**
 * Access level of a server or an account.
 */
public enum Status {
  /**
   * Stored by name, so reordering the constants is harmless but renaming one breaks rows already
   * stored.
   */
  FREE, PRO
}
