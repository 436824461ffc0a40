package dbconfig;

/**
 * File names of the SDK's own databases.
 */
public final class DatabaseConfig {

    private DatabaseConfig() {
    }

    public static String getKeyValueDbName() {
        return "key_value_store.db";
    }
}
