/*
 * Room data access object for WMData key/value rows. The constructor builds the insert and update
 * adapters once, and insert and update reuse them inside a transaction. queryByKey hands back a
 * raw cursor, while findByKey maps the first row for a key into a WMData object. Both queries use
 * the same single-row SELECT.
 */
package abbi.io.abbisdk;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class WMDataDao implements WMDao {
    public final androidx.room.RoomDatabase __db;

    /**
     * Binds uid twice, as the new value and in the WHERE clause, so the row is found by the
     * entity's current uid.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter<WMData> __updateAdapterOfWMData;

    public final androidx.room.EntityInsertionAdapter<WMData> __insertionAdapterOfWMData;

    public WMDataDao(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWMData = new androidx.room.EntityInsertionAdapter<WMData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL in the INSERT. OR ABORT makes a
                // constraint conflict throw from the insert call.
                return "INSERT OR ABORT INTO `WMData` (`uid`,`key`,`value`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final WMData entity) {
                statement.bindLong(1, entity.uid);
                // Null keys and values are stored as SQL NULL rather than as empty strings.
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
            }
        };
        this.__updateAdapterOfWMData = new androidx.room.EntityDeletionOrUpdateAdapter<WMData>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `WMData` SET `uid` = ?,`key` = ?,`value` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final WMData entity) {
                statement.bindLong(1, entity.uid);
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
                statement.bindLong(4, entity.uid);
            }
        };
    }

    @Override
    public void insert(final WMData wmData) {
        // Room's check, made before blocking on a transaction, that the call is not running inside
        // a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWMData.insert(wmData);
            // Reached only if the insert did not throw. Otherwise endTransaction in the finally
            // block rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final WMData wmData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An entity whose uid matches no row updates nothing and raises no error.
            __updateAdapterOfWMData.handle(wmData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Cursor queryByKey(String key) {
        // The caller owns the returned cursor and must close it.
        final String _sql = "SELECT * FROM wmData WHERE `key` = ? LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL. Because `key` = NULL is never true in SQL, a null key matches no
        // row.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        return __db.query(_statement);
    }

    @Override
    public WMData findByKey(String key) {
        final String _sql = "SELECT * FROM wmData WHERE `key` = ? LIMIT 1";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name and throw if a column is absent, so the mapping
            // does not depend on column order.
            final int _cursorIndexOfUid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final WMData _result;
            // An empty result gives null rather than an empty WMData.
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                _result = new WMData(_tmpKey, _tmpValue);
                // uid is set after construction because the constructor takes only key and value.
                _result.uid = _cursor.getInt(_cursorIndexOfUid);
            } else {
                _result =  null;
            }
            return _result;
        } finally {
            // Runs on success and on exception, closing the cursor and returning the query object
            // to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every column is a plain integer or string.
        return Collections.emptyList();
    }
}
