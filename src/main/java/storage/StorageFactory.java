package storage;

import app.network2.KeyValueStore;

/**
 * The one storage factory; holds the key-value store that app.settings.ServiceLocator wraps. No class
 * implements KeyValueStore yet, so nothing sets it.
 */
public class StorageFactory {

    private static final StorageFactory instance = new StorageFactory();

    public KeyValueStore keyValueStore;

    public static StorageFactory getInstance() {
        return instance;
    }
}
