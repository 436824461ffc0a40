package app.settings;

import core.CoreServices;
import storage.KeyValueStoreWrapper;

/** Manages the settings of the wrapped key-value store, shared with SettingsStore. */
public class SettingsManager {

    final KeyValueStoreWrapper db;
    final CoreServices core;

    SettingsManager(KeyValueStoreWrapper db, CoreServices core) {
        this.db = db;
        this.core = core;
    }
}
