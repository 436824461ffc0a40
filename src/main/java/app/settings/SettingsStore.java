package app.settings;

import storage.KeyValueStoreWrapper;

/** The settings kept in the wrapped key-value store. */
public class SettingsStore {

    final KeyValueStoreWrapper db;

    SettingsStore(KeyValueStoreWrapper db) {
        this.db = db;
    }
}
