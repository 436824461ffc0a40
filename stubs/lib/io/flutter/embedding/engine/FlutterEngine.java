/*
 * Stand-in for the Flutter embedding's FlutterEngine (io.flutter, not served here): an engine that runs no Dart
 * code. Its DartExecutor records the entrypoint asked for; no message ever comes from Dart.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
