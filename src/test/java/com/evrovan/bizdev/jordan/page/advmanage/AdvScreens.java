package com.evrovan.bizdev.jordan.page.advmanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail.AdvPlanDetailActivity;
import com.evrovan.bizdev.jordan.page.home.AccountInfoData;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.ui.widget.datachart.DataChartView;
import com.evrovan.bizdev.jordan.ui.widget.navbar.YingXiaoNavbar;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper for the ad-management screens: start them, lay out lists, read the stand-in server back. */
public final class AdvScreens {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AdvScreens() {
    }

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Ends a test as leaving the app would: answers still on their way are delivered, then every screen the test
     * opened is destroyed (their receivers and observers go; the next test starts clean).
     */
    public static void close() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the screen itself
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** demo_user logged in, main screen up and switched to the ad-management tab; returns the plan page. */
    public static Fragment planPageOfAdvTab() {
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class, LoggedIn.customer())).setup().get();
        YingXiaoNavbar navbar = main.findViewById(R.id.main_navbar);
        navbar.findIconByName(main.getString(R.string.main_tab_adv)).performClick();
        Fragment[] page = new Fragment[1];
        waitUntil(() -> {
            Fragment hub = main.getSupportFragmentManager().findFragmentByTag("tab_adv_manage");
            page[0] = hub == null ? null : hub.getChildFragmentManager().findFragmentByTag("f0");
            return page[0] != null && page[0].getView() != null;
        }, 5000);
        return page[0];
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return track(Robolectric.buildActivity(cls, intent)).setup().get();
    }

    /** The next screen the given one opened, started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, nextIntent(from));
    }

    public static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    /** demo_user logged in and the plan's detail opened as the list opens it (row kept under a stamp), data shown. */
    public static ActivityController<AdvPlanDetailActivity> openDetail(long planId, String planName) {
        return openDetail(planId, planName, false);
    }

    /** withHome: the main screen is opened first (home loads the account info some screens read). */
    public static ActivityController<AdvPlanDetailActivity> openDetail(long planId, String planName, boolean withHome) {
        if (withHome) {
            track(Robolectric.buildActivity(MainActivity.class, LoggedIn.customer())).setup();
            waitUntil(() -> AccountInfoData.getInstance().getData() != null, 5000);
        } else {
            LoggedIn.customer();
        }
        GetAllCpcPlanResV2.CpcPlanItem row = new GetAllCpcPlanResV2.CpcPlanItem();
        row.cpcPlanId = planId;
        PlanEditData.getInstance().putDetailData("stamp-" + planId, row);
        Intent intent = new Intent().putExtra("plan_edit_mode", 10).putExtra("plan_data_stamp", "stamp-" + planId);
        ActivityController<AdvPlanDetailActivity> controller = track(Robolectric.buildActivity(AdvPlanDetailActivity.class, intent)).setup();
        AdvPlanDetailActivity detail = controller.get();
        chartPageLoaded(detail.findViewById(R.id.data_board));
        TextView name = detail.findViewById(R.id.plan_name);
        waitUntil(() -> planName.contentEquals(name.getText()), 5000);
        return controller;
    }

    /** Lays a list out at phone size and waits until it shows at least count rows. */
    public static RecyclerView rows(View root, int listId, int count) {
        RecyclerView list = root.findViewById(listId);
        waitUntil(() -> {
            layout(list);
            return list.getAdapter() != null && list.getChildCount() >= count;
        }, 5000);
        return list;
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** Calls the chart page's JavaScript bridge as the loaded page does (no page script runs here). */
    public static void chartPageLoaded(View board) {
        DataChartView[] chart = new DataChartView[1];
        waitUntil(() -> (chart[0] = find(board, DataChartView.class)) != null, 5000);
        try {
            Object bridge = shadowOf((WebView) chart[0]).getJavascriptInterface("pageObserver");
            Method loadFinish = bridge.getClass().getDeclaredMethod("loadFinish");
            loadFinish.setAccessible(true);
            loadFinish.invoke(bridge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a dialog from the filter bar as the user does (tapping until it shows), then taps the given items in it. */
    public static void choose(View bar, FragmentManager dialogs, String tag, int... items) {
        DialogFragment[] dialog = new DialogFragment[1];
        waitUntil(() -> {
            bar.performClick();
            dialog[0] = (DialogFragment) dialogs.findFragmentByTag(tag);
            return dialog[0] != null && dialog[0].getView() != null;
        }, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the opening animation
        for (int item : items) {
            dialog[0].getView().findViewById(item).performClick();
        }
    }

    /** Whether the list shows at least count rows whose cost column runs from high to low. */
    public static boolean costliestFirst(RecyclerView list, int costId, int count) {
        layout(list);
        double last = Double.MAX_VALUE;
        for (int i = 0; i < count && list.getChildCount() >= count; i++) {
            double cost = Double.parseDouble(((TextView) list.getChildAt(i).findViewById(costId)).getText().toString());
            if (cost > last) {
                return false;
            }
            last = cost;
        }
        return list.getChildCount() >= count;
    }

    /** Runs the main looper (its clock too, for delayed posts) until cond holds; answers come from worker threads. */
    public static void waitUntil(BooleanSupplier cond, long timeoutMs) {
        LoggedIn.waitWithClock("the condition", cond, timeoutMs);
    }

    /** A plan as the stand-in server now holds it. */
    public static JsonObject plan(long id) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("cpcPlanId").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no plan " + id);
    }

    public static JsonObject planNamed(String name) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("cpcPlanName").getAsString().equals(name)
                    && e.getAsJsonObject().get("accountid").getAsLong() == 10001) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no plan " + name);
    }
}
