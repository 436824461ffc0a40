package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database a DbSchema describes: creates its tables, and runs its migrations on upgrade.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private final DbSchema schema;

    public BaseDbHelper(Context context, DbSchema schema) {
        super(context, schema.getDatabaseName(), null, schema.getVersion());
        this.schema = schema;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : schema.getCreateStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Migration migration : schema.getMigrations(oldVersion)) {
            migration.migrate(db);
        }
    }
}
