/*
 * Stand-in for the Flutter embedding's BinaryMessenger (io.flutter, not served here): what a MethodChannel talks
 * over. With no Dart code running here it carries nothing.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
