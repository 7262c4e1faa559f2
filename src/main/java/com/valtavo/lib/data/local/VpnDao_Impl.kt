/*
 * Stores and reads VPN server rows in the SQLite `servers` table through Room, with blocking
 * writes and RxJava-wrapped reads. Writes reuse SharedSQLiteStatement objects whose SQL is defined
 * in init. The insert path uses an EntityInsertionAdapter that maps each Server property to one of
 * 13 positional parameters. Each read builds and binds a RoomSQLiteQuery when the method is
 * called, then runs it in a Callable every time the returned Single or Flowable is subscribed,
 * turning each cursor row into a Server through its setters. The status and signal columns pass
 * through StatusConvector and SignalConverter on the way in and on the way out.
 */
package com.valtavo.lib.data.local

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.valtavo.lib.data.local.converter.SignalConverter
import com.valtavo.lib.data.local.converter.StatusConvector
import com.valtavo.lib.data.pojo.Server
import com.valtavo.lib.data.pojo.Signal
import io.reactivex.Flowable
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.Single
import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * Room DAO over the `servers` table. Every write below follows the same shape: the statement is
 * taken with acquire(), values are bound, the update runs between beginTransaction() and
 * endTransaction(), and the statement is handed back with release(stmt) in an outer finally so it is returned even when execution throws.
 */
class VpnDao_Impl(database: VpnDB) : VpnDao {
    /**
     * The Room database that every statement, transaction and cursor query here runs against. It
     * is the VpnDB passed to the constructor, seen through its RoomDatabase type.
     */
    val database: RoomDatabase
    /**
     * Holds the INSERT OR REPLACE SQL and the Server-to-parameter binding, and is used only by
     * insertAll.
     */
    val insertionAdapter: EntityInsertionAdapter<Server>
    /**
     * Each SharedSQLiteStatement wraps the one fixed SQL string returned by its createQuery() in
     * init. acquire() hands out a cached compiled statement, or a new one while the cached one is
     * held, so release must get back the exact instance acquire returned.
     */
    val deleteByTypeStatement: SharedSQLiteStatement
    /**
     * Used only by updateSignal, to set the signal column on rows whose name matches.
     */
    val updateSignalStatement: SharedSQLiteStatement
    /**
     * Used only by updatePing, to set the ping column on rows whose name matches.
     */
    val updatePingStatement: SharedSQLiteStatement
    val updateIpStatement: SharedSQLiteStatement
    val updateFlagUrlStatement: SharedSQLiteStatement
    val updateMapUrlStatement: SharedSQLiteStatement
    /**
     * Deletes every row. clearAll and the Completable from deleteAll both use it.
     */
    val deleteAllStatement: SharedSQLiteStatement
    /**
     * All servers go through insert() inside a single transaction. setTransactionSuccessful() is
     * reached only after every element has been passed to insert() without an exception.
     */
    override fun insertAll(servers: ArrayList<Server>) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        // It throws before any statement is touched.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // insert(Iterable) binds and executes the adapter statement once per element, in
            // iteration order. Because of INSERT OR REPLACE, a later element that collides on a
            // key with an earlier element or an existing row replaces it. An empty list executes
            // nothing, and the transaction commits with no change.
            insertionAdapter.insert(servers)
            // Skipped if insert() throws, while endTransaction() below still runs through the finally.
            database.setTransactionSuccessful()
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. Otherwise the inserts
            // already executed in this transaction are rolled back.
            database.endTransaction()
        }
    }

    override fun deleteByType(type: Int) {
        database.assertNotSuspendingTransaction()
        // The statement is taken before the try, so the outer finally can always hand this same
        // instance back with release(stmt).
        val stmt: SupportSQLiteStatement = deleteByTypeStatement.acquire()
        // The Int is widened to long for the single `type = ?` placeholder, e.g. 1 becomes 1L.
        // Rows of every other type are left untouched.
        stmt.bindLong(1, type.toLong())
        try {
            database.beginTransaction()
            try {
                // executeUpdateDelete returns the number of rows removed, which is discarded here.
                // Zero matching rows is not an error.
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteByTypeStatement.release(stmt)
        }
    }

    /**
     * Writes the converted signal text into every row whose name equals `name`. The bind order
     * must match `SET signal = ? WHERE name = ?`: signal at index 1, name at index 2.
     */
    override fun updateSignal(signal: Signal, name: String) {
        database.assertNotSuspendingTransaction()
        val stmt: SupportSQLiteStatement = updateSignalStatement.acquire()
        // SignalConverter.fromObject produces the text stored in the column. A null result is
        // bound as SQL NULL rather than passed to bindString.
        val _tmp: String? = SignalConverter.fromObject(signal)
        if (_tmp == null) {
            stmt.bindNull(1)
        } else {
            stmt.bindString(1, _tmp)
        }
        if (name == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, name)
        }
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updateSignalStatement.release(stmt)
        }
    }

    override fun updatePing(name: String, ping: Float) {
        database.assertNotSuspendingTransaction()
        val stmt: SupportSQLiteStatement = updatePingStatement.acquire()
        // The Float is widened to Double for bindDouble, keeping the float's binary value. For
        // example, 42.5f is stored as 42.5, while 0.1f becomes 0.10000000149011612.
        stmt.bindDouble(1, ping.toDouble())
        if (name == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, name)
        }
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updatePingStatement.release(stmt)
        }
    }

    /**
     * Index 1 fills the SET column of the statement and index 2 fills the `name` match. A null name
     * binds SQL NULL, and since NULL never equals anything in SQL, no row is updated.
     */
    override fun updateIp(ip: Int, name: String?) {
        database.assertNotSuspendingTransaction()
        val stmt: SupportSQLiteStatement = updateIpStatement.acquire()
        stmt.bindLong(1, ip.toLong())
        if (name == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, name)
        }
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updateIpStatement.release(stmt)
        }
    }

    /**
     * Sets flag_url on every row whose name matches. The column value goes to index 1 and the name
     * to index 2.
     */
    override fun updateFlagUrl(flagUrl: Int, name: String) {
        database.assertNotSuspendingTransaction()
        val stmt: SupportSQLiteStatement = updateFlagUrlStatement.acquire()
        // The Int is widened to long for the SET placeholder, e.g. 7 becomes 7L.
        stmt.bindLong(1, flagUrl.toLong())
        if (name == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, name)
        }
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updateFlagUrlStatement.release(stmt)
        }
    }

    /**
     * Index 1 receives the Int as a long for the SET column. A null name binds SQL NULL into the
     * WHERE `name = ?`, which matches no row.
     */
    override fun updateMapUrl(mapUrl: Int, name: String?) {
        database.assertNotSuspendingTransaction()
        val stmt: SupportSQLiteStatement = updateMapUrlStatement.acquire()
        stmt.bindLong(1, mapUrl.toLong())
        if (name == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, name)
        }
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            updateMapUrlStatement.release(stmt)
        }
    }

    /**
     * Deletes every row immediately on the calling thread. deleteAll, by contrast, defers the same
     * statement until its Completable is subscribed.
     */
    override fun clearAll() {
        database.assertNotSuspendingTransaction()
        val stmt: SupportSQLiteStatement = deleteAllStatement.acquire()
        try {
            database.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } finally {
            deleteAllStatement.release(stmt)
        }
    }

    override fun deleteAll(): CompletableFromCallable {
        // Runs the delete-all statement in a transaction once subscribed
        return CompletableFromCallable(object : Callable<Any?> {
            @Throws(Exception::class)
            override fun call(): Any? {
                val stmt: SupportSQLiteStatement = deleteAllStatement.acquire()
                try {
                    database.beginTransaction()
                    try {
                        stmt.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    deleteAllStatement.release(stmt)
                }
                // The Completable ignores the callable's return value, so null only satisfies the
                // Any? signature.
                return null
            }
        })
    }

    override fun getType2Servers(): Single<List<Server>> {
        val _sql = "Select * FROM servers WHERE type=?"
        // Takes a pooled query object sized for one argument. It is bound once here, when
        // getType2Servers is called, and the same bound object is reused by every subscription to
        // the returned Single.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex = 1
        // The literal 2 fills `type=?`, so only rows whose type is 2 come back. There is no ORDER
        // BY, so their order is not guaranteed.
        _statement.bindLong(_argIndex, 2)
        // Nothing touches the database until subscription. Each subscriber then runs the query
        // afresh on whatever thread it subscribes on.
        return Single.fromCallable(object : Callable<List<Server>> {
            @Throws(Exception::class)
            override fun call(): List<Server> {
                val _cursor: Cursor = query(database, _statement, false, null)
                try {
                    // Column positions are looked up once per query, not once per row.
                    // getColumnIndexOrThrow throws IllegalArgumentException if any of the 13 names
                    // is missing from the result, so renaming a column breaks this read.
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
                    val _cursorIndexOfSignal: Int = getColumnIndexOrThrow(_cursor, "signal")
                    val _cursorIndexOfFlagUrl: Int = getColumnIndexOrThrow(_cursor, "flag_url")
                    val _cursorIndexOfIp: Int = getColumnIndexOrThrow(_cursor, "ip")
                    val _cursorIndexOfMapUrl: Int = getColumnIndexOrThrow(_cursor, "map_url")
                    val _cursorIndexOfPing: Int = getColumnIndexOrThrow(_cursor, "ping")
                    val _cursorIndexOfCountry: Int = getColumnIndexOrThrow(_cursor, "country")
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfLocal: Int = getColumnIndexOrThrow(_cursor, "local")
                    val _cursorIndexOfPosition: Int = getColumnIndexOrThrow(_cursor, "position")
                    val _cursorIndexOfPositionSS: Int = getColumnIndexOrThrow(_cursor, "position_ss")
                    val _cursorIndexOfServices: Int = getColumnIndexOrThrow(_cursor, "services")
                    // getCount only sets the initial capacity. An empty result yields an empty
                    // list, not null.
                    val _result: ArrayList<Server> = ArrayList<Server>(_cursor.getCount())
                    // The cursor starts before the first row, and moveToNext returns false past
                    // the last, so each row is visited once in cursor order.
                    while (_cursor.moveToNext()) {
                        val _item: Server
                        _item = Server()
                        val _tmpName: String?
                        _tmpName = if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName)
                        _item.setName(_tmpName)
                        // The raw status text, or null for SQL NULL, goes to
                        // StatusConvector.fromString, which decides what the Server receives.
                        val _tmpStatus = StatusConvector.fromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                        _item.setStatus(_tmpStatus)
                        val _tmpSignal = SignalConverter.fromString(if (_cursor.isNull(_cursorIndexOfSignal)) null else _cursor.getString(_cursorIndexOfSignal))
                        _item.setSignal(_tmpSignal)
                        val _tmpFlagUrl: String?
                        _tmpFlagUrl = if (_cursor.isNull(_cursorIndexOfFlagUrl)) null else _cursor.getString(_cursorIndexOfFlagUrl)
                        _item.setFlagUrl(_tmpFlagUrl)
                        val _tmpIp: String?
                        _tmpIp = if (_cursor.isNull(_cursorIndexOfIp)) null else _cursor.getString(_cursorIndexOfIp)
                        _item.setIp(_tmpIp)
                        val _tmpMapUrl: String?
                        _tmpMapUrl = if (_cursor.isNull(_cursorIndexOfMapUrl)) null else _cursor.getString(_cursorIndexOfMapUrl)
                        _item.setMapUrl(_tmpMapUrl)
                        val _tmpPing: Float
                        // ping, type, local, position and position_ss are read directly with no
                        // isNull check, unlike the text columns.
                        _tmpPing = _cursor.getFloat(_cursorIndexOfPing)
                        _item.setPing(_tmpPing)
                        val _tmpCountry: String?
                        _tmpCountry = if (_cursor.isNull(_cursorIndexOfCountry)) null else _cursor.getString(_cursorIndexOfCountry)
                        _item.setCountry(_tmpCountry)
                        val _tmpType: Int
                        _tmpType = _cursor.getInt(_cursorIndexOfType)
                        _item.setType(_tmpType)
                        val _tmpLocal: Int
                        _tmpLocal = _cursor.getInt(_cursorIndexOfLocal)
                        _item.setLocal(_tmpLocal)
                        val _tmpPosition: Int
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition)
                        _item.setPosition(_tmpPosition)
                        val _tmpPositionSS: Int
                        _tmpPositionSS = _cursor.getInt(_cursorIndexOfPositionSS)
                        _item.setPositionSS(_tmpPositionSS)
                        val _tmpServices: String?
                        _tmpServices = if (_cursor.isNull(_cursorIndexOfServices)) null else _cursor.getString(_cursorIndexOfServices)
                        _item.setServices(_tmpServices)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The cursor is closed even when a getter or converter throws. That exception
                    // then reaches the Single's subscriber.
                    _cursor.close()
                }
            }

            // The pooled query is returned only when this callable is garbage-collected, because
            // any later subscription may still run it.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override fun loadServers(type: Int): Flowable<List<Server>> {
        // Selects rows of the requested type and of type 2. The ORDER BY picks its key from the
        // same value: 0 sorts by position and 1 sorts by position_ss. For any other value both
        // CASE expressions are NULL, so the order is unspecified.
        val _sql =
            """Select * FROM servers WHERE type=? OR type=? ORDER BY
CASE WHEN ? = 0 THEN position END ASC,
CASE WHEN ? = 1 THEN position_ss END ASC"""
        // The four placeholders are numbered in order of appearance: the two WHERE tests, then the
        // two CASE tests.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 4)
        var _argIndex = 1
        _statement.bindLong(_argIndex, type.toLong())
        _argIndex = 2
        // Slot 2 is the literal 2. So type=1 returns type 1 and type 2 rows sorted by position_ss,
        // while type=2 makes both WHERE tests identical and returns only type 2 rows in
        // unspecified order.
        _statement.bindLong(_argIndex, 2)
        _argIndex = 3
        _statement.bindLong(_argIndex, type.toLong())
        _argIndex = 4
        _statement.bindLong(_argIndex, type.toLong())
        // RxRoom.createFlowable runs the callable on subscription and again whenever Room reports
        // a change to the servers table. Every insert, update and delete in this class targets
        // that table, so each one leads to a fresh list being emitted.
        return RxRoom.createFlowable(database, arrayOf<String>("servers"), object : Callable<List<Server>> {
            @Throws(Exception::class)
            override fun call(): List<Server> {
                val _cursor: Cursor = query(database, _statement, false, null)
                try {
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
                    val _cursorIndexOfSignal: Int = getColumnIndexOrThrow(_cursor, "signal")
                    val _cursorIndexOfFlagUrl: Int = getColumnIndexOrThrow(_cursor, "flag_url")
                    val _cursorIndexOfIp: Int = getColumnIndexOrThrow(_cursor, "ip")
                    val _cursorIndexOfMapUrl: Int = getColumnIndexOrThrow(_cursor, "map_url")
                    val _cursorIndexOfPing: Int = getColumnIndexOrThrow(_cursor, "ping")
                    val _cursorIndexOfCountry: Int = getColumnIndexOrThrow(_cursor, "country")
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfLocal: Int = getColumnIndexOrThrow(_cursor, "local")
                    val _cursorIndexOfPosition: Int = getColumnIndexOrThrow(_cursor, "position")
                    val _cursorIndexOfPositionSS: Int = getColumnIndexOrThrow(_cursor, "position_ss")
                    val _cursorIndexOfServices: Int = getColumnIndexOrThrow(_cursor, "services")
                    // Same row mapping as getType2Servers: columns are looked up once, text
                    // columns are null-checked, and numeric columns are read directly.
                    val _result: ArrayList<Server> = ArrayList<Server>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: Server
                        _item = Server()
                        val _tmpName: String?
                        _tmpName = if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName)
                        _item.setName(_tmpName)
                        val _tmpStatus = StatusConvector.fromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                        _item.setStatus(_tmpStatus)
                        val _tmpSignal = SignalConverter.fromString(if (_cursor.isNull(_cursorIndexOfSignal)) null else _cursor.getString(_cursorIndexOfSignal))
                        _item.setSignal(_tmpSignal)
                        val _tmpFlagUrl: String?
                        _tmpFlagUrl = if (_cursor.isNull(_cursorIndexOfFlagUrl)) null else _cursor.getString(_cursorIndexOfFlagUrl)
                        _item.setFlagUrl(_tmpFlagUrl)
                        val _tmpIp: String?
                        _tmpIp = if (_cursor.isNull(_cursorIndexOfIp)) null else _cursor.getString(_cursorIndexOfIp)
                        _item.setIp(_tmpIp)
                        val _tmpMapUrl: String?
                        _tmpMapUrl = if (_cursor.isNull(_cursorIndexOfMapUrl)) null else _cursor.getString(_cursorIndexOfMapUrl)
                        _item.setMapUrl(_tmpMapUrl)
                        val _tmpPing: Float
                        _tmpPing = _cursor.getFloat(_cursorIndexOfPing)
                        _item.setPing(_tmpPing)
                        val _tmpCountry: String?
                        _tmpCountry = if (_cursor.isNull(_cursorIndexOfCountry)) null else _cursor.getString(_cursorIndexOfCountry)
                        _item.setCountry(_tmpCountry)
                        val _tmpType: Int
                        _tmpType = _cursor.getInt(_cursorIndexOfType)
                        _item.setType(_tmpType)
                        val _tmpLocal: Int
                        _tmpLocal = _cursor.getInt(_cursorIndexOfLocal)
                        _item.setLocal(_tmpLocal)
                        val _tmpPosition: Int
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition)
                        _item.setPosition(_tmpPosition)
                        val _tmpPositionSS: Int
                        _tmpPositionSS = _cursor.getInt(_cursorIndexOfPositionSS)
                        _item.setPositionSS(_tmpPositionSS)
                        val _tmpServices: String?
                        _tmpServices = if (_cursor.isNull(_cursorIndexOfServices)) null else _cursor.getString(_cursorIndexOfServices)
                        _item.setServices(_tmpServices)
                        _result.add(_item)
                    }
                    // The whole list is rebuilt on each emission, so downstream code receives new
                    // Server objects rather than updated ones.
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // As in getType2Servers, the four-argument query is held until this callable is
            // collected, because every re-emission reuses it.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * Same query and bindings as loadServers, but the result is a single one-shot list instead of
     * a stream that re-emits on table changes.
     */
    override fun loadServersSingle(type: Int): Single<List<Server>> {
        val _sql =
            """Select * FROM servers WHERE type=? OR type=? ORDER BY
CASE WHEN ? = 0 THEN position END ASC,
CASE WHEN ? = 1 THEN position_ss END ASC"""
        // Must keep the same four-slot layout as loadServers. Slot 2 is the literal type 2, and
        // slots 1, 3 and 4 are `type`.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 4)
        var _argIndex = 1
        _statement.bindLong(_argIndex, type.toLong())
        _argIndex = 2
        _statement.bindLong(_argIndex, 2)
        _argIndex = 3
        _statement.bindLong(_argIndex, type.toLong())
        _argIndex = 4
        _statement.bindLong(_argIndex, type.toLong())
        // Later writes do not produce a new list. A caller that wants fresh rows must subscribe
        // again, which re-runs the same bound query.
        return Single.fromCallable(object : Callable<List<Server>> {
            @Throws(Exception::class)
            override fun call(): List<Server> {
                val _cursor: Cursor = query(database, _statement, false, null)
                try {
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
                    val _cursorIndexOfSignal: Int = getColumnIndexOrThrow(_cursor, "signal")
                    val _cursorIndexOfFlagUrl: Int = getColumnIndexOrThrow(_cursor, "flag_url")
                    val _cursorIndexOfIp: Int = getColumnIndexOrThrow(_cursor, "ip")
                    val _cursorIndexOfMapUrl: Int = getColumnIndexOrThrow(_cursor, "map_url")
                    val _cursorIndexOfPing: Int = getColumnIndexOrThrow(_cursor, "ping")
                    val _cursorIndexOfCountry: Int = getColumnIndexOrThrow(_cursor, "country")
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfLocal: Int = getColumnIndexOrThrow(_cursor, "local")
                    val _cursorIndexOfPosition: Int = getColumnIndexOrThrow(_cursor, "position")
                    val _cursorIndexOfPositionSS: Int = getColumnIndexOrThrow(_cursor, "position_ss")
                    val _cursorIndexOfServices: Int = getColumnIndexOrThrow(_cursor, "services")
                    // Rows arrive already ordered by the SQL, and insertion into the list keeps
                    // that order.
                    val _result: ArrayList<Server> = ArrayList<Server>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: Server
                        _item = Server()
                        val _tmpName: String?
                        _tmpName = if (_cursor.isNull(_cursorIndexOfName)) null else _cursor.getString(_cursorIndexOfName)
                        _item.setName(_tmpName)
                        val _tmpStatus = StatusConvector.fromString(if (_cursor.isNull(_cursorIndexOfStatus)) null else _cursor.getString(_cursorIndexOfStatus))
                        _item.setStatus(_tmpStatus)
                        val _tmpSignal = SignalConverter.fromString(if (_cursor.isNull(_cursorIndexOfSignal)) null else _cursor.getString(_cursorIndexOfSignal))
                        _item.setSignal(_tmpSignal)
                        val _tmpFlagUrl: String?
                        _tmpFlagUrl = if (_cursor.isNull(_cursorIndexOfFlagUrl)) null else _cursor.getString(_cursorIndexOfFlagUrl)
                        _item.setFlagUrl(_tmpFlagUrl)
                        val _tmpIp: String?
                        _tmpIp = if (_cursor.isNull(_cursorIndexOfIp)) null else _cursor.getString(_cursorIndexOfIp)
                        _item.setIp(_tmpIp)
                        val _tmpMapUrl: String?
                        _tmpMapUrl = if (_cursor.isNull(_cursorIndexOfMapUrl)) null else _cursor.getString(_cursorIndexOfMapUrl)
                        _item.setMapUrl(_tmpMapUrl)
                        val _tmpPing: Float
                        _tmpPing = _cursor.getFloat(_cursorIndexOfPing)
                        _item.setPing(_tmpPing)
                        val _tmpCountry: String?
                        _tmpCountry = if (_cursor.isNull(_cursorIndexOfCountry)) null else _cursor.getString(_cursorIndexOfCountry)
                        _item.setCountry(_tmpCountry)
                        val _tmpType: Int
                        _tmpType = _cursor.getInt(_cursorIndexOfType)
                        _item.setType(_tmpType)
                        val _tmpLocal: Int
                        _tmpLocal = _cursor.getInt(_cursorIndexOfLocal)
                        _item.setLocal(_tmpLocal)
                        val _tmpPosition: Int
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition)
                        _item.setPosition(_tmpPosition)
                        val _tmpPositionSS: Int
                        _tmpPositionSS = _cursor.getInt(_cursorIndexOfPositionSS)
                        _item.setPositionSS(_tmpPositionSS)
                        val _tmpServices: String?
                        _tmpServices = if (_cursor.isNull(_cursorIndexOfServices)) null else _cursor.getString(_cursorIndexOfServices)
                        _item.setServices(_tmpServices)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // Releases the bound four-argument query once this callable is no longer reachable.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    init {
        // Inside this block `database` names the constructor parameter. Every adapter and
        // statement below is built from that same object.
        this.database = database
        // Binds a Server into the 13-column INSERT OR REPLACE. The bind indices in bind() must
        // follow the column order in createQuery(): name=1 through services=13.
        insertionAdapter = object : EntityInsertionAdapter<Server>(database) {
            override fun createQuery(): String {
                return "INSERT OR REPLACE INTO `servers` (`name`,`status`,`signal`,`flag_url`,`ip`,`map_url`,`ping`,`country`,`type`,`local`,`position`,`position_ss`,`services`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
            }

            // Runs once per element during insertAll. Each nullable String property is checked
            // first, so a null is stored as SQL NULL.
            override fun bind(stmt: SupportSQLiteStatement, value: Server) {
                if (value.name == null) {
                    stmt.bindNull(1)
                } else {
                    stmt.bindString(1, value.name)
                }
                // Status and signal pass through fromObject here and through fromString in the
                // read paths. The two directions must agree for a row to read back as it was
                // written.
                val _tmp: String? = StatusConvector.fromObject(value.status)
                if (_tmp == null) {
                    stmt.bindNull(2)
                } else {
                    stmt.bindString(2, _tmp)
                }
                val _tmp_1: String? = SignalConverter.fromObject(value.signal)
                if (_tmp_1 == null) {
                    stmt.bindNull(3)
                } else {
                    stmt.bindString(3, _tmp_1)
                }
                if (value.flagUrl == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindString(4, value.flagUrl)
                }
                if (value.ip == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindString(5, value.ip)
                }
                if (value.mapUrl == null) {
                    stmt.bindNull(6)
                } else {
                    stmt.bindString(6, value.mapUrl)
                }
                // Same Float-to-Double widening as updatePing, so ping keeps the float's binary
                // value.
                stmt.bindDouble(7, value.ping.toDouble())
                if (value.country == null) {
                    stmt.bindNull(8)
                } else {
                    stmt.bindString(8, value.country)
                }
                // The four Int properties are widened to long with no null branch, because they
                // are non-null types here.
                stmt.bindLong(9, value.type.toLong())
                stmt.bindLong(10, value.local.toLong())
                stmt.bindLong(11, value.position.toLong())
                stmt.bindLong(12, value.positionSS.toLong())
                if (value.services == null) {
                    stmt.bindNull(13)
                } else {
                    stmt.bindString(13, value.services)
                }
            }
        }
        // The placeholder is compared with `type`, matching the value that deleteByType binds.
        deleteByTypeStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "DELETE FROM servers WHERE type = ?"
                return _query
            }
        }
        // Each UPDATE below keeps the new-value placeholder first and the name placeholder second,
        // which is the order its update method binds them in.
        updateSignalStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "UPDATE servers SET signal = ? WHERE name = ?"
                return _query
            }
        }
        // Its placeholder 1 takes the double bound by updatePing, and placeholder 2 takes the
        // name.
        updatePingStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "UPDATE servers SET ping = ? WHERE name = ?"
                return _query
            }
        }
        // Placeholder 1 receives the long from updateIp, and placeholder 2 the name or NULL.
        updateIpStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "UPDATE servers SET ip = ? WHERE name = ?"
                return _query
            }
        }
        // Placeholder 1 receives the long from updateFlagUrl, and placeholder 2 the name.
        updateFlagUrlStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "UPDATE servers SET flag_url = ? WHERE name = ?"
                return _query
            }
        }
        // Placeholder 1 receives the long from updateMapUrl, and placeholder 2 the name or NULL.
        updateMapUrlStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "UPDATE servers SET map_url = ? WHERE name = ?"
                return _query
            }
        }
        // Has no placeholders, so clearAll and deleteAll bind nothing before executing it.
        deleteAllStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query = "DELETE FROM servers"
                return _query
            }
        }
    }
}
