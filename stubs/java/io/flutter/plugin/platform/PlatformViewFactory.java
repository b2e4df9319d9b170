// Stand-in for the Flutter embedding's PlatformViewFactory (io.flutter.plugin.platform): only the
// type is used here; no platform views are drawn without the engine.
package io.flutter.plugin.platform;

public abstract class PlatformViewFactory {
}
