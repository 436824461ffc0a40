/*
 * Keeps promotion records in a SQLite table through Room. Insert and update bind the same five
 * columns through one helper, so their placeholder positions agree. The update then matches its
 * row by uid, while delete and lookup go by promotion id. Each write runs in its own transaction
 * that commits only if the statement returns, so a thrown error rolls it back.
 */
package abbi.io.abbisdk;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the Promotion table (uid, promotion_id, revision_id, context_id, content); records are
 * keyed by their promotion id.
 */
public final class PromotionDaoImpl implements RecordStore {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PromotionEntity> __insertionAdapterOfPromotion;
    private final EntityDeletionOrUpdateAdapter<PromotionEntity> __updateAdapterOfPromotion;

    public PromotionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPromotion = new EntityInsertionAdapter<PromotionEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound uid of 0 into NULL, so a new record's default uid never
                // reaches the table as 0; OR ABORT makes a constraint conflict throw and backs out
                // the statement.
                return "INSERT OR ABORT INTO `Promotion` (`uid`,`promotion_id`,`revision_id`,`context_id`,`content`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PromotionEntity entity) {
                bindRow(statement, entity);
            }
        };
        this.__updateAdapterOfPromotion = new EntityDeletionOrUpdateAdapter<PromotionEntity>(__db) {
            @Override
            public String createQuery() {
                // Every column, uid included, is rewritten, and the row is found by the uid bound
                // again at position 6; a record whose uid matches no row changes nothing.
                return "UPDATE OR ABORT `Promotion` SET `uid` = ?,`promotion_id` = ?,`revision_id` = ?,`context_id` = ?,`content` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PromotionEntity entity) {
                bindRow(statement, entity);
                statement.bindLong(6, entity.uid);
            }
        };
    }

    /**
     * Positions 1 to 5 follow the column order of both the insert and the update SQL, so a change
     * to either query's column list needs the same change here.
     */
    private static void bindRow(SupportSQLiteStatement statement, PromotionEntity entity) {
        statement.bindLong(1, entity.uid);
        statement.bindString(2, entity.promotionId);
        statement.bindString(3, entity.revisionId);
        statement.bindString(4, entity.contextId);
        statement.bindString(5, entity.content);
    }

    @Override
    public void insert(PromotionEntity record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPromotion.insert(record);
            // Reached only if the insert returned; on an exception the endTransaction in finally
            // rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(PromotionEntity record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfPromotion.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByIds(List<String> ids) {
        __db.assertNotSuspendingTransaction();
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM Promotion WHERE `promotion_id` IN (");
        // One placeholder per id, bound below from index 1; for ids ["a", "b"] the SQL ends in IN
        // (?,?).
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        SupportSQLiteStatement statement = __db.compileStatement(sql.toString());
        for (int i = 0; i < ids.size(); i++) {
            statement.bindString(i + 1, ids.get(i));
        }
        __db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The cached content of the promotion, or null.
     */
    @Override
    public String readString(String key) {
        List<PromotionEntity> rows = findByKey(key);
        // With no ORDER BY, if several rows share the id the content comes from whichever row
        // SQLite yields first; no row gives null.
        return rows.isEmpty() ? null : rows.get(0).content;
    }

    @Override
    public List<PromotionEntity> findByKey(String key) {
        // The query object comes from Room's shared pool and must be released, which the finally
        // block does after closing the cursor.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Promotion WHERE `promotion_id` = ?", 1);
        statement.bindString(1, key);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Column indexes are looked up by name once before the loop, and getColumnIndexOrThrow
            // throws if the table lacks one.
            int uid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int promotionId = CursorUtil.getColumnIndexOrThrow(cursor, "promotion_id");
            int revisionId = CursorUtil.getColumnIndexOrThrow(cursor, "revision_id");
            int contextId = CursorUtil.getColumnIndexOrThrow(cursor, "context_id");
            int content = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            List<PromotionEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PromotionEntity row = new PromotionEntity(cursor.getString(promotionId), cursor.getString(revisionId),
                        cursor.getString(contextId), cursor.getString(content));
                // uid is not a constructor argument, so it is set after the row is built.
                row.uid = cursor.getInt(uid);
                result.add(row);
            }
            // No match yields an empty list, never null.
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // The table needs no type converters.
        return Collections.emptyList();
    }
}
