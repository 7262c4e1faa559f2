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

  void insertSignal(Signal signal, String key);

  Single getAllSignals();

  Single loadSignalsSingle(int service);

  Flowable loadSignals(int service);

  void deleteById(int s);

  void clearAll();

  void updateRate(String name, float rate);

  void updateName(int service, String key);

  void updateKey(int service, String key);

  void updateSignal(int service, String name);

  /**
   * Unlike clearAll, this returns a Completable, so nothing is deleted until it is subscribed.
   */
  CompletableFromCallable deleteAll();

}
