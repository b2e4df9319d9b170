package com.evrovan.bizdev.jordan.page.advmanage.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.jordan.ui.widget.datachart.DataChartView;
import com.suke.widget.SwitchButton;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the ad-management screens in tests: waits for the stand-in server, finds rows and views. */
public final class ScreenDriver {

    private ScreenDriver() {
    }

    /** Signs in the seed's customer demo_user, as the login screen leaves it. */
    public static void signIn() {
        HomeScreens.loginDemoUser();
    }

    /** The screen's list (recycler_list). */
    public static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_list);
    }

    /** Items the screen's list holds, footer included; 0 before it has an adapter. */
    public static int rows(Activity a) {
        RecyclerView list = list(a);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list under root is done loading (its spinner gone): until then its rows ignore taps. */
    public static void listSettled(View root) {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_layout);
        waitUntil("the list done loading", () -> !swipe.isRefreshing());
    }

    /** Turns off the switch of the list row at position once the list is done loading. */
    public static void switchRowOff(Activity a, int position, int switchId) {
        listSettled(a.getWindow().getDecorView());
        ((SwitchButton) row(list(a), position).findViewById(switchId)).toggle(false);
    }

    /** Taps the batch screen's bottom-bar entry at index once its list is done loading; the screen it opens for a result. */
    public static ShadowActivity.IntentForResult batchAction(Activity batch, int index) {
        listSettled(batch.getWindow().getDecorView());
        ((ViewGroup) batch.findViewById(R.id.batch_bottom_bar)).getChildAt(index).performClick();
        return shadowOf(batch).getNextStartedActivityForResult();
    }

    /** Runs the main looper (and its clock) until the condition holds; network replies land on it. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        LoggedIn.waitWithClock(what, condition, 15000);
    }

    /** Lets pending work of the main looper run, with the clock moved on by the given time. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every view of the given class under root, depth first. */
    public static <T> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** The bound row view at an adapter position (lays the list out first). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            fail("no row at " + position);
        }
        return holder.itemView;
    }

    /** Calls the chart page's bridge as datachart.html does once it has loaded. */
    public static void chartLoaded(Activity activity) {
        List<DataChartView> charts = find(activity.getWindow().getDecorView(), DataChartView.class);
        if (charts.isEmpty()) {
            fail("no chart on " + activity);
        }
        try {
            Object bridge = shadowOf((WebView) charts.get(0)).getJavascriptInterface("pageObserver");
            Method m = bridge.getClass().getMethod("loadFinish");
            m.setAccessible(true);
            m.invoke(bridge);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
