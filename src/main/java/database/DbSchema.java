package database;

import java.util.List;

/**
 * Describes one SQLite database: its name, tables, version and the migrations from an older version.
 */
public interface DbSchema {
    String getDatabaseName();

    String getSchemaName();

    List<String> getCreateStatements();

    List<String> getTableNames();

    List<Migration> getMigrations(int oldMajor);

    int getVersion();
}
