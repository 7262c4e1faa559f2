package com.valtavo.lib.data.local;

import androidx.room.Dao;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;

/**
 * Room data access object for Signal rows.
 */
@Dao
public interface VpnDao {

  void insertAll(ArrayList<Server> servers);

  void insertSignal(Signal signal, String name);

  Single getAllSignals();

  Single loadSignalsSingle(int type);

  Flowable loadSignals(int type);

  void deleteById(int type);

  void clearAll();

  void updateRate(String name, float rate);

  void updateName(int mapUrl, String name);

  void updateKey(int ip, String name);

  void updateSignal(int flagUrl, String name);

  /**
   * Unlike clearAll, this returns a Completable, so nothing is deleted until it is subscribed.
   */
  CompletableFromCallable deleteAll();

}
