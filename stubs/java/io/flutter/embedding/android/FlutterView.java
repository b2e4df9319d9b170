// Stand-in for the Flutter embedding's FlutterView (io.flutter.embedding.android): a frame holding
// its render surface, attached to one engine at a time.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context, FlutterSurfaceView flutterSurfaceView) {
        this(context, (View) flutterSurfaceView);
    }

    public FlutterView(Context context, FlutterTextureView flutterTextureView) {
        this(context, (View) flutterTextureView);
    }

    private FlutterView(Context context, View renderSurface) {
        super(context);
        addView(renderSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the engine; Flutter's also connects its renderer, text input and accessibility
     * to the engine.
     */
    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine != null) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
