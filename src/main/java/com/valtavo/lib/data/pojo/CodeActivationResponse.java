package com.valtavo.lib.data.pojo;

/**
 * Answer to an activated code: the date it runs until ("yyyy-MM-dd HH:mm") and the seconds left.
 */
public class CodeActivationResponse {

  public String activeDate;
  /**
   * saveActivation adds this to the current time. For example, 3600 gives one hour of PRO.
   */
  public long activeSeconds;

  public String getActiveDate() { return activeDate; }

  public long getActiveSeconds() { return activeSeconds; }
}
