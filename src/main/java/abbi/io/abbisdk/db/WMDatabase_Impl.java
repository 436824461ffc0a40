/*
 * Backs WMDatabase with a concrete Room database over three tables, Promotion, WMUserData and
 * WMTranslation, at schema version 2. Room calls createOpenHelper first. Its delegate creates,
 * drops, validates and opens the SQLite file, and onOpen stores the connection and starts the
 * invalidation tracking that createInvalidationTracker's tracker relies on. Each DAO getter builds
 * its implementation against this instance on first use and caches it, so all callers share one
 * DAO per database. clearAllTables empties all three tables together and then compacts the file.
 */
package abbi.io.abbisdk.db;

import abbi.io.abbisdk.WMTranslationDao;
import abbi.io.abbisdk.WMTranslationDaoImpl;
import abbi.io.abbisdk.RecordStore;
import abbi.io.abbisdk.PromotionDaoImpl;
import abbi.io.abbisdk.WMUserDataDao;
import abbi.io.abbisdk.WMUserDataDaoImpl;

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

public final class WMDatabase_Impl extends WMDatabase {
  /**
   * Null until promotionDao() first runs. It is volatile so the unlocked read in that getter sees
   * a fully built object.
   */
  public volatile RecordStore promotionDao;

  /**
   * Filled lazily by wmUserDataDao(), in the same way as promotionDao.
   */
  public volatile WMUserDataDao wmUserDataDao;

  public volatile WMTranslationDao wmTranslationDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Room compares version 2 with the file's stored version to decide whether to create the
    // tables, migrate them or, if allowed, drop and recreate them. The two strings after the
    // delegate are the identity hash written into room_master_table and a legacy hash that
    // RoomOpenHelper also accepts.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Promotion and WMUserData use an AUTOINCREMENT uid, so SQLite never reuses a deleted
        // row's id. Their other columns are all NOT NULL, so inserting a null promotion_id,
        // tableId or content fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Promotion` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `promotion_id` TEXT NOT NULL, `revision_id` TEXT NOT NULL, `context_id` TEXT NOT NULL, `content` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WMUserData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `tableId` TEXT NOT NULL, `content` TEXT NOT NULL, `encrypted` INTEGER NOT NULL)");
        // WMTranslation has no surrogate id; a row is identified by contextId plus key. A second
        // insert of contextId "home" and key "title" conflicts on the primary key, while value
        // alone may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WMTranslation` (`contextId` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`contextId`, `key`))");
        // Holds the identity hash that later opens compare with the constructor's hash, to detect
        // a schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '38724270d0ced9f0e25abdaa4a97db88')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs when Room may discard data instead of migrating. The tables are dropped first, and
        // then each registered callback is told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `Promotion`");
        _db.execSQL("DROP TABLE IF EXISTS `WMUserData`");
        _db.execSQL("DROP TABLE IF EXISTS `WMTranslation`");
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
        // The connection is stored and invalidation tracking is started before the callbacks run,
        // so both are in place for any callback that queries.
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
        // Builds the expected layout of each table and compares it with what TableInfo.read finds
        // in the file. The first mismatch returns a failure naming the table with both layouts,
        // which makes the open fail, and later tables are not checked.
        final HashMap<String, TableInfo.Column> _columnsPromotion = new HashMap<String, TableInfo.Column>(5);
        // The fourth argument is the column's position in the primary key, or 0 when the column is
        // not part of it; uid is the only key column in this table.
        _columnsPromotion.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsPromotion.put("promotion_id", new TableInfo.Column("promotion_id", "TEXT", true, 0, null, 1));
        _columnsPromotion.put("revision_id", new TableInfo.Column("revision_id", "TEXT", true, 0, null, 1));
        _columnsPromotion.put("context_id", new TableInfo.Column("context_id", "TEXT", true, 0, null, 1));
        _columnsPromotion.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromotion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPromotion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromotion = new TableInfo("Promotion", _columnsPromotion, _foreignKeysPromotion, _indicesPromotion);
        final TableInfo _existingPromotion = TableInfo.read(_db, "Promotion");
        if (!_infoPromotion.equals(_existingPromotion)) {
          return new RoomOpenHelper.ValidationResult(false, "Promotion(abbi.io.abbisdk.db.Promotion).\n"
                  + " Expected:\n" + _infoPromotion + "\n"
                  + " Found:\n" + _existingPromotion);
        }
        final HashMap<String, TableInfo.Column> _columnsWMUserData = new HashMap<String, TableInfo.Column>(5);
        _columnsWMUserData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsWMUserData.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsWMUserData.put("tableId", new TableInfo.Column("tableId", "TEXT", true, 0, null, 1));
        _columnsWMUserData.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsWMUserData.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWMUserData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWMUserData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWMUserData = new TableInfo("WMUserData", _columnsWMUserData, _foreignKeysWMUserData, _indicesWMUserData);
        final TableInfo _existingWMUserData = TableInfo.read(_db, "WMUserData");
        if (!_infoWMUserData.equals(_existingWMUserData)) {
          return new RoomOpenHelper.ValidationResult(false, "WMUserData(abbi.io.abbisdk.db.WMUserData).\n"
                  + " Expected:\n" + _infoWMUserData + "\n"
                  + " Found:\n" + _existingWMUserData);
        }
        final HashMap<String, TableInfo.Column> _columnsWMTranslation = new HashMap<String, TableInfo.Column>(3);
        // contextId and key get positions 1 and 2, matching PRIMARY KEY(`contextId`, `key`). value
        // is the only column passed false for not-null, as the CREATE statement allows.
        _columnsWMTranslation.put("contextId", new TableInfo.Column("contextId", "TEXT", true, 1, null, 1));
        _columnsWMTranslation.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, 1));
        _columnsWMTranslation.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWMTranslation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWMTranslation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWMTranslation = new TableInfo("WMTranslation", _columnsWMTranslation, _foreignKeysWMTranslation, _indicesWMTranslation);
        final TableInfo _existingWMTranslation = TableInfo.read(_db, "WMTranslation");
        if (!_infoWMTranslation.equals(_existingWMTranslation)) {
          return new RoomOpenHelper.ValidationResult(false, "WMTranslation(abbi.io.abbisdk.db.WMTranslation).\n"
                  + " Expected:\n" + _infoWMTranslation + "\n"
                  + " Found:\n" + _existingWMTranslation);
        }
        // Reached only when all three tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "38724270d0ced9f0e25abdaa4a97db88", "bb5316101ba08f93ca3ac45b49219106");
    // Hands the Room callback to the configuration's SQLite helper factory, using the configured
    // context and file name. The file is opened later, when a readable or writable database is
    // first requested.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observes the three tables so that watchers are notified of changes. The empty maps mean
    // there are no full-text shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Promotion","WMUserData","WMTranslation");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all; if one throws, endTransaction in the
      // finally block rolls them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Promotion`");
      _db.execSQL("DELETE FROM `WMUserData`");
      _db.execSQL("DELETE FROM `WMTranslation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whatever the outcome. The FULL checkpoint moves
      // write-ahead log content into the main file. VACUUM, which SQLite rejects inside a
      // transaction, runs only when no outer transaction opened by the caller is still active.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read serves the common case, and the null check
   * under the lock stops two threads that both saw null from building two DAOs.
   */
  @Override
  public RecordStore promotionDao() {
    if (promotionDao != null) {
      return promotionDao;
    } else {
      synchronized(this) {
        if(promotionDao == null) {
          promotionDao = new PromotionDaoImpl(this);
        }
        return promotionDao;
      }
    }
  }

  /**
   * Same locked lazy creation as promotionDao(), for the user-data DAO.
   */
  @Override
  public WMUserDataDao wmUserDataDao() {
    if (wmUserDataDao != null) {
      return wmUserDataDao;
    } else {
      synchronized(this) {
        if(wmUserDataDao == null) {
          wmUserDataDao = new WMUserDataDaoImpl(this);
        }
        return wmUserDataDao;
      }
    }
  }

  /**
   * Same locked lazy creation as promotionDao(), for the translation DAO.
   */
  @Override
  public WMTranslationDao wmTranslationDao() {
    if (wmTranslationDao != null) {
      return wmTranslationDao;
    } else {
      synchronized(this) {
        if(wmTranslationDao == null) {
          wmTranslationDao = new WMTranslationDaoImpl(this);
        }
        return wmTranslationDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // them against the converters supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecordStore.class, PromotionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WMUserDataDao.class, WMUserDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WMTranslationDao.class, WMTranslationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
