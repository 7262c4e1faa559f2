package com.valtavo.lib.data.pojo;

/**
 * Answer of check-pro: status 1 while the PRO id is active, 0 otherwise.
 */
public class CheckProResponse {

  /**
   * Left at 0 when the answer omits it, which reads as not active.
   */
  public int status;

  public int getStatus() { return status; }
}
