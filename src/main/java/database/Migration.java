package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step that brings a database of an older version up to date.
 */
public interface Migration {
    void migrate(SQLiteDatabase db);
}
