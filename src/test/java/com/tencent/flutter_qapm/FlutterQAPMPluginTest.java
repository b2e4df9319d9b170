/*
 * Opens a FlutterActivity with a new engine under Robolectric and talks to the plugin on the
 * "flutter_qapm" channel through the engine's DartExecutor. call sends a MethodCall as though it
 * came from Dart and returns the first reply. Messages the plugin sends to Dart are read from
 * getMessagesToDart. One test checks the replies of several methods. The other starts the
 * slow-function monitor, back-dates the sync time stamp and polls until a reportStack call
 * arrives.
 */
package com.tencent.flutter_qapm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterQAPMPluginTest {

    /** A Flutter page (as the feedback entry opens one) whose engine carries the registered plugin. */
    private DartExecutor openFlutterPage() {
        Intent intent = FlutterActivity.withNewEngine().initialRoute("route1").build(RuntimeEnvironment.getApplication());
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class, intent).setup().get();
        // The FlutterView is the content's first child; its second child shows the initial route,
        // which confirms the intent's route reached the page.
        FlutterView view = (FlutterView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("route1", ((TextView) view.getChildAt(1)).getText().toString());
        return view.getAttachedFlutterEngine().getDartExecutor();
    }

    private static Object call(DartExecutor dart, String method, Object arguments) {
        List<Object> replies = new ArrayList<>();
        dart.handleMessageFromDart("flutter_qapm", new MethodCall(method, arguments), replies::add);
        // "no reply" marks a call that was never answered, so it stays distinct from a reply of
        // null such as the one noSuchMethod expects.
        return replies.isEmpty() ? "no reply" : replies.get(0);
    }

    @Test
    public void dartCallsAreAnsweredAsThePluginSays() {
        DartExecutor dart = openFlutterPage();
        // Successful replies come wrapped in a one-element list.
        assertEquals(Collections.singletonList("Android " + Build.VERSION.RELEASE), call(dart, "getPlatformVersion", null));
        assertTrue(((List<?>) call(dart, "isVpnActive", null)).get(0) instanceof Boolean);
        // Two calls to getBuildId must give different values.
        assertNotEquals(call(dart, "getBuildId", null), call(dart, "getBuildId", null));
        assertTrue(((Map<?, ?>) ((List<?>) call(dart, "syncEngineMonitor", null)).get(0)).containsKey("beginLaunch"));
        assertNull(call(dart, "noSuchMethod", null));
    }

    @Test
    public void aStalledUiThreadIsReportedWithItsSignalCount() throws Exception {
        DartExecutor dart = openFlutterPage();
        Map<String, Object> monitor = new HashMap<>();
        // Numbers are sent as doubles, as Dart numbers arrive.
        monitor.put("interval", 100.0);
        monitor.put("threshold", 1000.0);
        assertEquals(Collections.singletonList(null), call(dart, "startSlowFunctionMonitor", monitor));
        Map<String, Object> sync = new HashMap<>();
        // A time stamp 2000 ms old is past the 1000 ms threshold, so the monitor should see a
        // stall.
        sync.put("timestamp", System.currentTimeMillis() - 2000);
        call(dart, "syncTimeStamp", sync);

        List<Object> toDart = dart.getMessagesToDart("flutter_qapm");
        // Polls up to 10 s, idling the main looper on each pass so posted work runs.
        long end = System.currentTimeMillis() + 10000;
        while (toDart.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The monitor is stopped before the assertions, so a failing one leaves nothing running.
        call(dart, "stopSlowFunctionMonitor", null);
        MethodCall report = (MethodCall) toDart.get(0);
        assertEquals("reportStack", report.method);
        assertEquals(Collections.emptyList(), ((Map<?, ?>) report.arguments).get("stack"));
        // The stack is expected empty and the signal count non-negative.
        assertTrue((Integer) ((Map<?, ?>) report.arguments).get("count") >= 0);
        // A second start after a stop runs the monitor again.
        assertEquals(Collections.singletonList(null), call(dart, "startSlowFunctionMonitor", monitor));
        call(dart, "stopSlowFunctionMonitor", null);
    }
}
