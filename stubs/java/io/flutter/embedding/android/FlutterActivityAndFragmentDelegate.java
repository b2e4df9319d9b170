// Stand-in for the Flutter embedding's FlutterActivityAndFragmentDelegate
// (io.flutter.embedding.android): picks the engine of a Flutter screen, makes its FlutterView (a
// plain view naming the page's route, as no Dart program draws it) and passes lifecycle states on.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

class FlutterActivityAndFragmentDelegate {

    interface Host {
        Context getContext();

        String getCachedEngineId();

        FlutterEngine provideFlutterEngine(Context context);

        void configureFlutterEngine(FlutterEngine flutterEngine);

        boolean shouldDestroyEngineWithHost();

        RenderMode getRenderMode();

        TransparencyMode getTransparencyMode();

        String getInitialRoute();

        void onFlutterTextureViewCreated(FlutterTextureView flutterTextureView);

        void onFlutterUiDisplayed();

        void onFlutterUiNoLongerDisplayed();
    }

    private final Host host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private boolean isFlutterEngineFromHost;
    private boolean isFlutterUiDisplayed;

    FlutterActivityAndFragmentDelegate(Host host) {
        this.host = host;
    }

    FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    boolean isFlutterEngineFromHost() {
        return isFlutterEngineFromHost;
    }

    void onAttach(Context context) {
        String cachedEngineId = host.getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                        + cachedEngineId + "'");
            }
            isFlutterEngineFromHost = true;
        } else {
            flutterEngine = host.provideFlutterEngine(context);
            isFlutterEngineFromHost = flutterEngine != null;
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(context);
                // Runs the entrypoint at once. The library's delegate waits until onStart, and
                // first hands the engine the host's initial route, which this stub never sends.
                flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            }
        }
        host.configureFlutterEngine(flutterEngine);
    }

    View onCreateView(Context context) {
        if (host.getRenderMode() == RenderMode.texture) {
            FlutterTextureView flutterTextureView = new FlutterTextureView(context);
            flutterTextureView.setOpaque(host.getTransparencyMode() == TransparencyMode.opaque);
            host.onFlutterTextureViewCreated(flutterTextureView);
            flutterView = new FlutterView(context, flutterTextureView);
        } else {
            flutterView = new FlutterView(context,
                    new FlutterSurfaceView(context, host.getTransparencyMode() == TransparencyMode.transparent));
        }
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(host.getInitialRoute());
        flutterView.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    void onResume() {
        flutterEngine.getLifecycleChannel().appIsResumed();
        // the first frame shows after the screen resumes
        handler.post(() -> {
            // Reported one main-loop turn after resuming, with no frame drawn. The library's
            // delegate learns of this from the renderer's first-frame listener instead.
            if (flutterView != null && !isFlutterUiDisplayed) {
                isFlutterUiDisplayed = true;
                host.onFlutterUiDisplayed();
            }
        });
    }

    void onPause() {
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    void onStop() {
        flutterEngine.getLifecycleChannel().appIsPaused();
        if (isFlutterUiDisplayed) {
            isFlutterUiDisplayed = false;
            host.onFlutterUiNoLongerDisplayed();
        }
    }

    void onDestroyView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
    }

    void onDetach() {
        if (flutterEngine == null) {
            return;
        }
        if (host.shouldDestroyEngineWithHost()) {
            flutterEngine.destroy();
            flutterEngine = null;
        } else {
            flutterEngine.getLifecycleChannel().appIsDetached();
        }
    }
}
