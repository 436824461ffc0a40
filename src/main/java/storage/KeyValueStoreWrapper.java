package storage;

import java.util.Set;

import app.network2.KeyValueStore;

/** A key-value store together with its reserved keys. */
public class KeyValueStoreWrapper {

    public final KeyValueStore store;
    public final Set<String> reservedKeys;

    public KeyValueStoreWrapper(KeyValueStore store, Set<String> reservedKeys) {
        this.store = store;
        this.reservedKeys = reservedKeys;
    }
}
