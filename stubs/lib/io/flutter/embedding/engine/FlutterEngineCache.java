/*
 * Stand-in for the Flutter embedding's FlutterEngineCache (io.flutter, not served here): engines kept by id, so
 * a FlutterActivity started withCachedEngine(id) uses the engine the app put there.
 */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {

    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }
}
