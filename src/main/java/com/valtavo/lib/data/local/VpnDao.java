/*
 * Declares server storage operations: inserting lists, loading or deleting servers by type, and
 * updating one field of a server picked by its name.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;

/**
 * Room data access object for the servers table.
 */
@Dao
public interface VpnDao {

  void insertAll(ArrayList<Server> servers);

  void updateSignal(Signal signal, String name);

  Single getType2Servers();

  Single loadServersSingle(int type);

  Flowable loadServers(int type);

  void deleteByType(int type);

  void clearAll();

  void updatePing(String name, float ping);

  void updateMapUrl(int mapUrl, String name);

  void updateIp(int ip, String name);

  void updateFlagUrl(int flagUrl, String name);

  /**
   * The returned Completable does nothing until it is subscribed to.
   */
  CompletableFromCallable deleteAll();

}
