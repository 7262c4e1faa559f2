/*
 * Checks the Room DAO's queries, name-keyed updates, replacing inserts and deletes against a
 * database that Room builds before each test and that is closed after it. setUp seeds four servers
 * whose type and two position fields are picked so that each query's filter and sort order show up
 * in one string. names() joins the returned names in order, so one equality assertion checks which
 * rows came back and in what order.
 */
package com.valtavo.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** VpnDao_Impl's statements against Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnDaoTest {

  VpnDB db;
  VpnDao dao;

  @Before
  public void setUp() {
    // Room rejects queries on the main thread unless allowed, and these tests call the DAO on the
    // test thread and block on its Rx results there.
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), VpnDB.class, "vpn.db")
        .allowMainThreadQueries().build();
    dao = db.vpnDao();
    // Seed rows as (name, type, position, positionSS): a (0,2,0), b (2,1,2), c (1,0,1), d (0,3,0),
    // so b is the only type-2 row and each type list has a clear order.
    dao.insertAll(new ArrayList<>(Arrays.asList(server("a", 0, 2, 0), server("b", 2, 1, 2), server("c", 1, 0, 1),
        server("d", 0, 3, 0))));
  }

  @After
  public void tearDown() {
    db.close();
  }

  /**
   * Each row gets a distinct ip of the form "ip-" plus its name, and all rows get status PRO,
   * which the round-trip test reads back.
   */
  static Server server(String name, int type, int position, int positionSS) {
    Server server = new Server();
    server.setName(name);
    server.setIp("ip-" + name);
    server.setType(type);
    server.setPosition(position);
    server.setPositionSS(positionSS);
    server.setStatus(Status.PRO);
    return server;
  }

  /**
   * The argument is an Object cast to List<Server>, so callers can pass blockingGet results
   * directly; an empty list gives "".
   */
  static String names(Object servers) {
    StringBuilder names = new StringBuilder();
    for (Server server : (List<Server>) servers) names.append(server.getName());
    return names.toString();
  }

  @Test
  public void protocolListsHoldTheirTypePlusBothSortedByTheirPosition() {
    // The type-0 list holds a and d plus the type-2 row b, ordered by position: b (1), a (2), d
    // (3) gives "bad"; the type-1 list gives c then b.
    assertEquals("bad", names(dao.loadServersSingle(0).blockingGet()));
    assertEquals("cb", names(dao.loadServers(1).blockingFirst()));
    assertEquals("b", names(dao.getType2Servers().blockingGet()));
  }

  @Test
  public void rowsRoundTripAndUpdatesMatchByName() {
    // All three updates pick the row by its name, "b".
    dao.updateSignal(Signal.FAST, "b");
    dao.updatePing("b", 42.5f);
    dao.updateMapUrl(7, "b");
    Server b = ((List<Server>) dao.getType2Servers().blockingGet()).get(0);
    assertEquals(Signal.FAST, b.getSignal());
    assertEquals(Status.PRO, b.getStatus());
    assertEquals(42.5f, b.getPing(), 0);
    // updateMapUrl takes the int 7, and the row reads it back as the string "7".
    assertEquals("7", b.getMapUrl());
    assertNull(b.getCountry());
    // a replaced row keeps one per ip
    dao.insertAll(new ArrayList<>(Arrays.asList(server("b", 2, 9, 9))));
    // Reinserting b with position 9 replaces its row instead of adding one: a (2), d (3), b (9)
    // gives "adb".
    assertEquals("adb", names(dao.loadServersSingle(0).blockingGet()));
  }

  @Test
  public void deletesByTypeOrAll() {
    // Deleting type 0 removes a and d; b is type 2 and still shows up in the type-0 list.
    dao.deleteByType(0);
    assertEquals("b", names(dao.loadServersSingle(0).blockingGet()));
    // deleteAll returns a Completable that does nothing until blockingAwait subscribes to it;
    // clearAll is called directly.
    dao.deleteAll().blockingAwait();
    assertEquals("", names(dao.loadServersSingle(1).blockingGet()));
    dao.insertAll(new ArrayList<>(Arrays.asList(server("e", 2, 0, 0))));
    dao.clearAll();
    assertEquals("", names(dao.getType2Servers().blockingGet()));
  }
}
