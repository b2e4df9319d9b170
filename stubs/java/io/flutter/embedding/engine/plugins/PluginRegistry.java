// Stand-in for the Flutter embedding's PluginRegistry (io.flutter.embedding.engine.plugins).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
