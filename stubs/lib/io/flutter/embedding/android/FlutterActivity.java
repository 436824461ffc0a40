/*
 * Stand-in for the Flutter embedding's FlutterActivity (io.flutter, not served here): the screen that shows a
 * Flutter UI. Started withCachedEngine(id), it takes that engine from FlutterEngineCache; the engine runs no Dart
 * here, so the screen stays empty (transparent in BackgroundMode.transparent) until Back closes it.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {

    private static final String EXTRA_ENGINE_ID = "cached_engine_id";
    private static final String EXTRA_BACKGROUND_MODE = "background_mode";

    private FlutterEngine flutterEngine;

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(EXTRA_ENGINE_ID);
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist: " + engineId);
        }
        // Unlike Flutter, where the activity attaches a FlutterView that renders the cached
        // engine's UI, this stub only looks the engine up and shows an empty FrameLayout. Back
        // falls to Activity's default and finishes, instead of going first to the Dart side.
        FrameLayout root = new FrameLayout(this);
        boolean transparent = FlutterActivityLaunchConfigs.BackgroundMode.transparent.name()
                .equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE));
        root.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.BLACK);
        setContentView(root);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class)
                    .putExtra(EXTRA_ENGINE_ID, cachedEngineId)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name());
        }
    }
}
