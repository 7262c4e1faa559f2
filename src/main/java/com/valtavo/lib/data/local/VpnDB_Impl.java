/*
 * Implements VpnDB by hand in the form Room generates. createOpenHelper creates the servers table
 * and Room's master table on the first open, checks the live schema against the expected one on
 * each open, and passes lifecycle events to the registered callbacks. vpnDao lazily builds one
 * VpnDao_Impl per database, and clearAllTables empties servers off the main thread.
 */
package com.valtavo.lib.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * VpnDB's implementation, written the way Room's annotation processor generates it (the build runs
 * no annotation processing). Schema version 1: the `servers` table of Server.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VpnDB_Impl extends VpnDB {

  // Must match the column list in onValidateSchema: ip is the non-null primary key, numeric
  // columns are non-null, and the other text columns are nullable.
  private static final String CREATE_SERVERS = "CREATE TABLE IF NOT EXISTS `servers` (`name` TEXT,"
      + " `status` TEXT, `signal` TEXT, `flag_url` TEXT, `ip` TEXT NOT NULL, `map_url` TEXT,"
      + " `ping` REAL NOT NULL, `country` TEXT, `type` INTEGER NOT NULL, `local` INTEGER NOT NULL,"
      + " `position` INTEGER NOT NULL, `position_ss` INTEGER NOT NULL, `services` TEXT,"
      + " PRIMARY KEY(`ip`))";

  // Passed as both the identity hash and the legacy hash, so an existing file is accepted when the
  // hash stored in it equals this value.
  private static final String IDENTITY_HASH = "6f1e0a3c2b5d4e7f8a9b0c1d2e3f4a5b";

  // Volatile, so the unlocked read in vpnDao sees a fully built instance published by another
  // thread.
  private volatile VpnDao _vpnDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL(CREATE_SERVERS);
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `servers`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Sets the database that RoomDatabase works on and starts change tracking before any user
        // onOpen callback sees it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<>(13);
        String[][] columns = {{"name", "TEXT"}, {"status", "TEXT"}, {"signal", "TEXT"},
            {"flag_url", "TEXT"}, {"ip", "TEXT"}, {"map_url", "TEXT"}, {"ping", "REAL"},
            {"country", "TEXT"}, {"type", "INTEGER"}, {"local", "INTEGER"}, {"position", "INTEGER"},
            {"position_ss", "INTEGER"}, {"services", "TEXT"}};
        for (String[] column : columns) {
          // Derives nullability from the DDL: every non-TEXT column is NOT NULL, and among the
          // TEXT columns only ip is. For example, ping (REAL) gives true and flag_url gives false.
          boolean notNull = !column[1].equals("TEXT") || column[0].equals("ip");
          // Primary-key position 1 marks ip as the only key column; all the others get 0.
          _columns.put(column[0], new TableInfo.Column(column[0], column[1], notNull,
              column[0].equals("ip") ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final TableInfo _info = new TableInfo("servers", _columns, new HashSet<>(0), new HashSet<>(0));
        final TableInfo _existing = TableInfo.read(db, "servers");
        // Any difference in columns, types, nullability or key, such as a missing services column,
        // fails validation and puts both layouts in the message.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "servers(com.valtavo.lib.data.pojo.Server).\n"
              + " Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), "servers");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread unless this was allowed at build time, since the delete and VACUUM
    // below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `servers`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the WAL so that VACUUM can shrink the file; VACUUM is skipped while
      // an outer transaction is open, because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VpnDao vpnDao() {
    // The fast path skips the lock once the DAO exists, and the synchronized recheck ensures only
    // one VpnDao_Impl is built.
    if (_vpnDao != null) {
      return _vpnDao;
    }
    synchronized (this) {
      if (_vpnDao == null) {
        _vpnDao = new VpnDao_Impl(this);
      }
      return _vpnDao;
    }
  }
}
