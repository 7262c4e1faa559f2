package com.valtavo.lib.data.api;

/**
 * VPN profile for one server: the user name and the configuration text, with the account status.
 */
public class ConfigResponse {

  /**
   * saveProfile overwrites this with the caller's user name.
   */
  public String userName;
  public String configuration;
  public int status;

  public String getUserName() { return userName; }

  public String getConfiguration() { return configuration; }

  public int getStatus() { return status; }
}
