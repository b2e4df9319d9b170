package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with each engine (what the Flutter tool generates for the app;
 * the engine calls registerWith when it is made).
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.tencent.flutter_qapm.FlutterQAPMPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_qapm, com.tencent.flutter_qapm.FlutterQAPMPlugin", e);
        }
    }
}
