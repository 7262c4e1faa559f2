package com.valtavo.lib.data.pojo;

import java.util.List;

/**
 * A group of servers of one country in the server list; header rows carry their count in flagUrl.
 */
public class Country {

  public final String flagUrl;
  public final String name;
  /**
   * Stored as passed, not copied, so later changes to the caller's list show here.
   */
  public final List<Server> servers;
  /**
   * Starts false and is the only mutable field. The list toggles it open and closed.
   */
  public boolean expanded;

  public Country(String flagUrl, String name, List<Server> servers) {
    this.flagUrl = flagUrl;
    this.name = name;
    this.servers = servers;
  }

  public String getFlagUrl() { return flagUrl; }

  public String getName() { return name; }

  public List<Server> getServers() { return servers; }

  public boolean isExpanded() { return expanded; }

  public void setExpanded(boolean expanded) { this.expanded = expanded; }
}
