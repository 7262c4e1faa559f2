package com.valtavo.lib.data.pojo;

/**
 * Signal strength of a server, from its last ping.
 */
public enum Signal {
  /**
   * Stored by name, so reordering the constants is harmless but renaming one breaks rows already
   * stored.
   */
  FAST, MEDIUM, SLOW
}
