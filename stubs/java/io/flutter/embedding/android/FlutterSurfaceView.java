// Stand-in for the Flutter embedding's FlutterSurfaceView (io.flutter.embedding.android).
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
        // Flutter's also sets a transparent pixel format.
        setZOrderOnTop(renderTransparently);
    }
}
