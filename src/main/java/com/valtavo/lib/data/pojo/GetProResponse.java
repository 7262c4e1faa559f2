package com.valtavo.lib.data.pojo;

/**
 * Answer of get-pro: the PRO id later checked with check-pro.
 */
public class GetProResponse {

  /**
   * Null when the get-pro answer omits it.
   */
  public String proId;

  public String getProId() { return proId; }
}
