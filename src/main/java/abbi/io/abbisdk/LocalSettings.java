package abbi.io.abbisdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that hold for this run of the SDK only (the language, the power mode debug switch);
 * clear drops them when the SDK stops.
 */
public class LocalSettings {
    private static LocalSettings instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized LocalSettings getInstance() {
        if (instance == null) instance = new LocalSettings();
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public synchronized String getValue(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, String value) {
        values.put(key, value);
    }
}
