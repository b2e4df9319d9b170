// Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine). There is no
// native engine or Dart program: the engine holds its channels and plugins, and, like the real one,
// registers the app's generated plugins (io.flutter.plugins.GeneratedPluginRegistrant) when made.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * There is no native engine or Dart isolate, so destroy only notifies listeners and detaches
 * plugins; Flutter's also releases its JNI and native resources.
 */
public class FlutterEngine {
    private static final String TAG = "FlutterEngine";

    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Set<EngineLifecycleListener> engineLifecycleListeners = new HashSet<>();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;

    private final PluginRegistry pluginRegistry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                Log.w(TAG, "Plugin already added: " + plugin.getClass().getName());
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            // An ActivityAware plugin gets no activity binding here, unlike in Flutter's registry.
            plugin.onAttachedToEngine(pluginBinding);
        }
    };

    public FlutterEngine(Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, this);
        } catch (ClassNotFoundException e) {
            // Flutter's logs a missing registrant as an error, not as a warning.
            Log.w(TAG, "No GeneratedPluginRegistrant: plugins are not registered automatically");
        } catch (Throwable e) {
            Log.e(TAG, "Tried to automatically register plugins with FlutterEngine (" + this + ") but could not", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    public void destroy() {
        for (EngineLifecycleListener listener : new HashSet<>(engineLifecycleListeners)) {
            listener.onEngineWillDestroy();
        }
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}
