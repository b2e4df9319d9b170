// Stand-in for the Flutter embedding's StandardMessageCodec (io.flutter.plugin.common).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
}
