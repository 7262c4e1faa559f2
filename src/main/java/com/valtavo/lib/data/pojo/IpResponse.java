package com.valtavo.lib.data.pojo;

/**
 * The device's public IP and its country.
 */
public class IpResponse {

  /**
   * Both fields are null when the answer omits them.
   */
  public String ip;
  public String country;

  public String getIp() { return ip; }

  public String getCountry() { return country; }
}
