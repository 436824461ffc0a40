/*
 * Backs WMGlobalDatabase with a concrete Room database holding a single key/value table, WMData,
 * at schema version 1. createOpenHelper wires up a delegate that creates, drops, validates and
 * opens the file, and onOpen keeps the connection and starts invalidation tracking for WMData.
 * wmDao builds one WMDataDao per database instance on first use. clearAllTables empties WMData and
 * then compacts the file.
 */
package abbi.io.abbisdk.db;

import abbi.io.abbisdk.WMDao;
import abbi.io.abbisdk.WMDataDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

public final class WMGlobalDatabase_Impl extends WMGlobalDatabase {
  /**
   * Null until wmDao() first runs. It is volatile so that getter's unlocked read sees a fully
   * built object.
   */
  public volatile WMDao wmDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 and the identity hash below let Room choose between creating the table, migrating
    // it or, if allowed, recreating it. The same hash is also written into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // uid is AUTOINCREMENT and is the only key; nothing makes key unique, so two rows with key
        // "theme" can coexist. Both key and value reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WMData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '516b12d4506034ff0bbfdce198dd3740')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The table is dropped before the callbacks are told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `WMData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The connection is stored and tracking is set up before the callbacks run, so they see a
        // ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Library cleanup run before migrations
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // In the expected layout, uid is primary-key column 1 and the other columns are 0. A
        // mismatch with what TableInfo.read finds fails the open, with both layouts in the
        // message.
        final HashMap<String, TableInfo.Column> _columnsWMData = new HashMap<String, TableInfo.Column>(3);
        _columnsWMData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsWMData.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsWMData.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWMData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWMData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWMData = new TableInfo("WMData", _columnsWMData, _foreignKeysWMData, _indicesWMData);
        final TableInfo _existingWMData = TableInfo.read(_db, "WMData");
        if (!_infoWMData.equals(_existingWMData)) {
          return new RoomOpenHelper.ValidationResult(false, "WMData(abbi.io.abbisdk.db.WMData).\n"
                  + " Expected:\n" + _infoWMData + "\n"
                  + " Found:\n" + _existingWMData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "516b12d4506034ff0bbfdce198dd3740", "eec5c035969515fa200c5b5a6a0b8073");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only WMData is observed; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WMData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, endTransaction in the finally block rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WMData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run even after a failed delete. VACUUM is skipped while a
      // caller's outer transaction is still open, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation; the recheck under the lock stops two threads from each building
   * a WMDataDao.
   */
  @Override
  public WMDao wmDao() {
    if (wmDao != null) {
      return wmDao;
    } else {
      synchronized(this) {
        if(wmDao == null) {
          wmDao = new WMDataDao(this);
        }
        return wmDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists the converters WMDataDao needs, so Room can check that they were supplied to the
    // builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WMDao.class, WMDataDao.getRequiredConverters());
    return _typeConvertersMap;
  }
}
