/*
 * Stand-in for the Flutter embedding's MethodCall (io.flutter, not served here): a call from Dart by method name.
 */
package io.flutter.plugin.common;

public final class MethodCall {

    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
