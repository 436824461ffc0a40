/*
 * Stand-in for the Flutter embedding's BinaryMessenger, which is not served here: what a method channel talks
 * through.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
