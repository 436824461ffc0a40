/*
 * Stand-in for the Flutter tool's generated plugin registrant, which is not served here: the module brings no
 * plugins, so there is nothing to register.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
