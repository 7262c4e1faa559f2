/*
 * The `servers` table entity and the API model share this one class. Rows are keyed by `ip`, and
 * `favorite` is not a column, so it lives only on the in-memory object. The copy constructor
 * clones each field, so a caller can change a copy (for example its favorite flag or its type)
 * without touching the instance another list holds.
 */
package com.valtavo.lib.data.pojo;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A VPN server as the API sends it and as the `servers` table stores it. type is 0 for OpenVPN, 1
 * for Shadowsocks and 2 for both; header rows of the list reuse it for their section count.
 */
@Entity(tableName = "servers")
public class Server {

  public String name;
  public Status status;
  public Signal signal;
  @ColumnInfo(name = "flag_url")
  public String flagUrl;
  /**
   * This is the primary key. Room needs a non-null key here, so a server built with the
   * no-argument constructor must get an ip before it is inserted.
   */
  @PrimaryKey
  @NonNull
  public String ip;
  @ColumnInfo(name = "map_url")
  public String mapUrl;
  public float ping;
  public String country;
  public int type;
  public int local;
  public int position;
  @ColumnInfo(name = "position_ss")
  public int positionSS;
  public String services;
  /**
   * Room skips this field, so a server read from the table has `favorite` false until a caller
   * sets it.
   */
  @Ignore
  public boolean favorite;

  /**
   * Gives Room and Gson a no-argument constructor.
   */
  public Server() {
  }

  /**
   * Copies field by field. Status and Signal are enums and the other fields are strings or
   * primitives, so the copy shares no mutable state with `other`.
   */
  public Server(Server other) {
    name = other.name;
    status = other.status;
    signal = other.signal;
    flagUrl = other.flagUrl;
    ip = other.ip;
    mapUrl = other.mapUrl;
    ping = other.ping;
    country = other.country;
    type = other.type;
    local = other.local;
    position = other.position;
    positionSS = other.positionSS;
    services = other.services;
    favorite = other.favorite;
  }

  public String getName() { return name; }

  public void setName(String name) { this.name = name; }

  public Status getStatus() { return status; }

  public void setStatus(Status status) { this.status = status; }

  public Signal getSignal() { return signal; }

  public void setSignal(Signal signal) { this.signal = signal; }

  public String getFlagUrl() { return flagUrl; }

  public void setFlagUrl(String flagUrl) { this.flagUrl = flagUrl; }

  public String getIp() { return ip; }

  public void setIp(String ip) { this.ip = ip; }

  public String getMapUrl() { return mapUrl; }

  public void setMapUrl(String mapUrl) { this.mapUrl = mapUrl; }

  public float getPing() { return ping; }

  public void setPing(float ping) { this.ping = ping; }

  public String getCountry() { return country; }

  public void setCountry(String country) { this.country = country; }

  public int getType() { return type; }

  public void setType(int type) { this.type = type; }

  public int getLocal() { return local; }

  public void setLocal(int local) { this.local = local; }

  public int getPosition() { return position; }

  public void setPosition(int position) { this.position = position; }

  public int getPositionSS() { return positionSS; }

  public void setPositionSS(int positionSS) { this.positionSS = positionSS; }

  public String getServices() { return services; }

  public void setServices(String services) { this.services = services; }

  public boolean isFavorite() { return favorite; }

  public void setFavorite(boolean favorite) { this.favorite = favorite; }
}
