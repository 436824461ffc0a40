/*
 * Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine), which is not served here: it
 * runs no Dart code; it holds the DartExecutor the app's method channels talk through.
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
