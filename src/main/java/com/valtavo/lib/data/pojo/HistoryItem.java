package com.valtavo.lib.data.pojo;

/**
 * A connection made to a server at a time (ms).
 */
public class HistoryItem {

  /**
   * Boxed. getLastServer unboxes it when comparing, so a null time throws there.
   */
  public final Long time;
  public final Server server;

  public HistoryItem(Long time, Server server) {
    this.time = time;
    this.server = server;
  }

  public Long getTime() { return time; }

  public Server getServer() { return server; }
}
