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

import s0.c_2;
import s0.g_2;

public final class WMGlobalDatabase_Impl extends WMGlobalDatabase {
  /**
   * Volatile for the double-checked locking in wmDao().
   */
  public volatile WMDao wmDao;

  @Override
  public v0.c_2 createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1; raise it together with any change to WMData.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(v0.b_2 _db) {
        _db.q("CREATE TABLE IF NOT EXISTS `WMData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL)");
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Must equal the first hash passed after the delegate, or opening an existing file fails
        // the identity check.
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '516b12d4506034ff0bbfdce198dd3740')");
      }

      @Override
      public void dropAllTables(v0.b_2 _db) {
        _db.q("DROP TABLE IF EXISTS `WMData`");
        // Null when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(v0.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(v0.b_2 _db) {
        // Stored before tracker setup and callbacks so both use this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(v0.b_2 _db) {
        // Library cleanup run before migrations
        c_2.a(_db);
      }

      @Override
      public void onPostMigrate(v0.b_2 _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(v0.b_2 _db) {
        // Must match the CREATE statement: uid is primary-key position 1, and key and value are
        // NOT NULL (true).
        final HashMap<String, g_2.a_2> _columnsWMData = new HashMap<String, g_2.a_2>(3);
        _columnsWMData.put("uid", new g_2.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsWMData.put("key", new g_2.a_2("key", "TEXT", true, 0, null, 1));
        _columnsWMData.put("value", new g_2.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysWMData = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesWMData = new HashSet<g_2.d_2>(0);
        final g_2 _infoWMData = new g_2("WMData", _columnsWMData, _foreignKeysWMData, _indicesWMData);
        final g_2 _existingWMData = g_2.a(_db, "WMData");
        if (!_infoWMData.equals(_existingWMData)) {
          return new RoomOpenHelper.ValidationResult(false, "WMData(abbi.io.abbisdk.db.WMData).\n"
                  + " Expected:\n" + _infoWMData + "\n"
                  + " Found:\n" + _existingWMData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "516b12d4506034ff0bbfdce198dd3740", "eec5c035969515fa200c5b5a6a0b8073");
    final v0.c_2.b_2 _sqliteConfig = v0.c_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final v0.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only WMData is tracked; a new table must be added here too.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WMData");
  }

  /**
   * Refuses the main thread; the delete runs in a transaction and the checkpoint runs afterwards
   * even if it throws.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final v0.b_2 _db = super.getOpenHelper().Q();
    try {
      super.beginTransaction();
      _db.q("DELETE FROM `WMData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.S("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.n0()) {
        _db.q("VACUUM");
      }
    }
  }

  @Override
  public WMDao wmDao() {
    // Lock is taken only while wmDao is still null; the second check keeps a single instance.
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
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The WMDao interface is served by WMDataDao, so its converters are listed under WMDao.
    _typeConvertersMap.put(WMDao.class, WMDataDao.getRequiredConverters());
    return _typeConvertersMap;
  }
}
