/*
 * Stand-in for the GeneratedPluginRegistrant that Flutter's tooling writes for the app's Flutter module (not
 * available here): it registers the module's plugins on an engine. This build holds no Flutter plugins.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
