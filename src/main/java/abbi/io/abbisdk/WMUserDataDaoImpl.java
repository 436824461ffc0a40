/*
 * Room DAO implementation. Writes go through an insert-or-replace insertion adapter or a shared
 * prepared delete statement, each inside its own transaction. Reads bind a RoomSQLiteQuery and
 * share query(), which maps cursor rows to WMUserData and then releases both the cursor and the
 * statement. Every public method asserts that no suspending transaction is active before touching
 * the database.
 */
package abbi.io.abbisdk;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the WMUserData table (uid, key, tableId, content, encrypted).
 */
public final class WMUserDataDaoImpl implements WMUserDataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<WMUserData> __insertionAdapterOfWMUserData;
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public WMUserDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWMUserData = new EntityInsertionAdapter<WMUserData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL so the database assigns a fresh id. A
                // nonzero uid targets that row, and OR REPLACE overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `WMUserData` (`uid`,`key`,`tableId`,`content`,`encrypted`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WMUserData entity) {
                statement.bindLong(1, entity.uid);
                statement.bindString(2, entity.key);
                statement.bindString(3, entity.tableId);
                statement.bindString(4, entity.content);
                // The boolean is stored as 1 or 0, and query() reads any nonzero value back as
                // true.
                statement.bindLong(5, entity.encrypted ? 1 : 0);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM WMUserData WHERE `tableId` = ? AND `key` = ?";
            }
        };
    }

    @Override
    public void insert(WMUserData data) {
        __db.assertNotSuspendingTransaction();
        // endTransaction in finally commits only if setTransactionSuccessful was reached. If the
        // insert throws, the transaction is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWMUserData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(String tableId, String key) {
        __db.assertNotSuspendingTransaction();
        // The statement is borrowed from a shared pool and returned in the finally block after the
        // transaction ends, so it goes back even when the delete throws.
        SupportSQLiteStatement statement = __preparedStmtOfDelete.acquire();
        statement.bindString(1, tableId);
        statement.bindString(2, key);
        __db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(statement);
        }
    }

    @Override
    public WMUserData find(String tableId, String key) {
        // The query is limited to one row. find returns that row, or null when the (table id, key)
        // pair is absent.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM WMUserData WHERE `tableId` = ? AND `key` = ? LIMIT 1", 2);
        statement.bindString(1, tableId);
        statement.bindString(2, key);
        List<WMUserData> rows = query(statement);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<WMUserData> findAll(String tableId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM WMUserData WHERE `tableId` = ?", 1);
        statement.bindString(1, tableId);
        return query(statement);
    }

    private List<WMUserData> query(RoomSQLiteQuery statement) {
        __db.assertNotSuspendingTransaction();
        // false means the cursor is read directly rather than copied, and null means no
        // cancellation signal is used.
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Column indexes are resolved by name once, before the loop. A missing column throws
            // rather than reading the wrong field.
            int uid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int key = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int tableId = CursorUtil.getColumnIndexOrThrow(cursor, "tableId");
            int content = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int encrypted = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted");
            List<WMUserData> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WMUserData row = new WMUserData(cursor.getString(key), cursor.getString(tableId),
                        cursor.getString(content), cursor.getInt(encrypted) != 0);
                // The constructor takes no uid, so it is set afterwards. Passing this row back to
                // insert then replaces the same row instead of adding a new one.
                row.uid = cursor.getInt(uid);
                result.add(row);
            }
            return result;
        } finally {
            // Both cleanups run even if mapping throws. The released query returns to Room's pool
            // and must not be used again.
            cursor.close();
            statement.release();
        }
    }

    /**
     * No type converters are needed because every column is a string or a number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
