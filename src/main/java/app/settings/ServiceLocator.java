/*
 * Lazily created singleton that builds one key-value store wrapper around the storage factory's
 * store. The wrapper receives a fixed set of reserved keys, and the same wrapper instance is
 * passed to both a settings store and a settings manager. The holder class is first initialized on
 * the first getInstance call, and JVM class initialization runs the constructor exactly once, even
 * under concurrent calls.
 */
package app.settings;

import core.CoreServices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.network2.KeyValueStore;
import storage.KeyValueStoreWrapper;
import storage.StorageFactory;

public class ServiceLocator {

    public final SettingsManager settings;
    public final SettingsStore store;

    ServiceLocator() {
        KeyValueStore db = StorageFactory.getInstance().keyValueStore;
        // The settings store and the settings manager both receive this single wrapper.
        KeyValueStoreWrapper dbWrapper = new KeyValueStoreWrapper(db, getReservedKeys());
        store = new SettingsStore(dbWrapper);
        settings = new SettingsManager(dbWrapper, CoreServices.getInstance());
    }

    /**
     * Builds a new mutable set on each call; the constructor is the only caller here.
     */
    private Set<String> getReservedKeys() {
        return new HashSet<>(Arrays.asList(
                "sdk-language",
                "sdk-theme",
                "disableHelpshiftBranding",
                "screenOrientation"
        ));
    }


    private static final class InstanceHolder {
        static final ServiceLocator instance = new ServiceLocator();
    }

    public static ServiceLocator getInstance() {
        return InstanceHolder.instance;
    }
}
