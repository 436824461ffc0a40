/*
 * Stand-in for the Flutter embedding's FlutterActivityLaunchConfigs, which is not served here.
 */
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode { opaque, transparent }
}
