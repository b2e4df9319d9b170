// Stand-in for the Flutter embedding's RenderMode (io.flutter.embedding.android).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture
}
