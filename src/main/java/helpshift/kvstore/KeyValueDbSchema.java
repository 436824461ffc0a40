/*
 * Schema for a single key-value table, with a text primary key and a non-null blob value, at
 * version 1 with no migrations. The database name comes from the shared config. The create
 * statement and the table list both use the same table-name constant, so renaming it keeps them
 * consistent.
 */
package helpshift.kvstore;

import java.util.Collections;
import java.util.List;

import database.DbSchema;
import database.Migration;
import dbconfig.DatabaseConfig;

public class KeyValueDbSchema implements DbSchema {

    @Override
    public String getDatabaseName() {
        return DatabaseConfig.getKeyValueDbName();
    }

    /**
     * Boxed constant, auto-unboxed to int in getVersion.
     */
    private static final Integer VERSION = 1;

    private static final String TABLE_KEY_VALUE_STORE = "key_value_store";

    @Override
    public String getSchemaName() {
        return "Helpshift_KeyValueDB";
    }

    @Override
    public List<String> getCreateStatements() {
        // The primary key makes SQLite reject a second row with the same key, and the not-null
        // constraint rejects a null value.
        return Collections.singletonList("CREATE TABLE " + TABLE_KEY_VALUE_STORE + "(key text primary key,value blob not null" + ");");
    }

    @Override
    public List<String> getTableNames() {
        return Collections.singletonList(TABLE_KEY_VALUE_STORE);
    }

    @Override
    public List<Migration> getMigrations(int oldMajor) {
        // Returns an empty list for every oldMajor, so no upgrade steps exist.
        return Collections.emptyList();
    }

    @Override
    public int getVersion() {
        return VERSION;
    }
}
