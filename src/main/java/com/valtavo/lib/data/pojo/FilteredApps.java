package com.valtavo.lib.data.pojo;

import java.util.Set;

/**
 * Package names of the apps the VPN filter applies to.
 */
public class FilteredApps {

  /**
   * The setter keeps the given set itself and does not copy it.
   */
  public Set<String> apps;

  public Set<String> getApps() { return apps; }

  public void setApps(Set<String> apps) { this.apps = apps; }
}
