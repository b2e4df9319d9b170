package com.evrovan.bizdev.jordan.page.home;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.pass;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.text;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.custime.CustimeActivity;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    private static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The balance is filled only after the account request answers, so a non-empty balance
        // marks the first load as done.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.account_balance).length() > 0);
        return main;
    }

    private static WebView chart(MainActivity main) {
        // The chart WebView is the first child of the chart container.
        return (WebView) ((ViewGroup) main.findViewById(R.id.home_data_chart)).getChildAt(0);
    }

    private static long count(String path) {
        // Counts recorded requests whose path ends with the given path; tests compare counts from
        // before and after an action to detect a new request.
        return StandInServer.requests().stream().filter(r -> r.endsWith(path)).count();
    }

    @Test
    public void homeShowsTheAccountFiguresAndLevelAndDrawsTheChart() {
        HomeScreens.loginDemoUser();
        MainActivity main = openHome();
        View root = main.getWindow().getDecorView();

        assertEquals("12580.5", text(root, R.id.account_balance));
        assertEquals("示例科技有限公司", text(root, R.id.account_name));
        ImageView level = root.findViewById(R.id.account_level);
        // The seed account's level selects icon_v3, which is checked through the resource id the
        // drawable was created from.
        assertEquals(R.drawable.icon_v3, shadowOf(level.getDrawable()).getCreatedFromResId());
        waitFor(() -> text(root, R.id.account_budget).equals(main.getString(R.string.account_budget_format, 500)));
        waitFor(() -> text(root, R.id.home_region_content).equals("全部地域"));
        // The chart is fed by loading a javascript:setData( url; String.valueOf keeps the check
        // from failing on a null url before anything has loaded.
        waitFor(() -> String.valueOf(shadowOf(chart(main)).getLastLoadedUrl()).startsWith("javascript:setData("));
        assertTrue(shadowOf(chart(main)).getLastLoadedUrl().contains("\"type\":90"));
    }

    @Test
    public void chartPageLoadFinishedThroughItsBridgeReloadsTheHome() throws Exception {
        HomeScreens.loginDemoUser();
        MainActivity main = openHome();
        waitUntilLoaded(main);
        // The count is taken after the board settles, so requests from the first load are not
        // mistaken for the reload.
        long before = count("/account/getAccountInfo");

        // What the page script does on load: pageObserver.loadFinish()
        Object bridge = shadowOf(chart(main)).getJavascriptInterface("pageObserver");
        Method loadFinish = bridge.getClass().getDeclaredMethod("loadFinish");
        // setAccessible lets the reflective call go through even if loadFinish is not public.
        loadFinish.setAccessible(true);
        loadFinish.invoke(bridge);

        // A reload must fetch account info again and make a second dataInfo call.
        waitFor(() -> count("/account/getAccountInfo") >= before + 1 && count("/account/dataInfo") >= 2);
    }

    @Test
    public void closedBudgetNoticeStaysClosedForTheSameId() {
        // shop_b's daily budget (5) is used up by today's cost, so the server sends a notice.
        HomeScreens.loginCustomer("shop_b", "shopb123", "d4e5f6", 10003L, "乙餐饮管理有限公司");
        MainActivity main = openHome();
        View notice = main.findViewById(R.id.home_notice_msg);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertTrue(text(notice, R.id.home_notice_msg_text).contains("5.00"));

        notice.findViewById(R.id.home_notice_msg_close).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        // Closing hides the notice at once and stores a positive notice id under
        // last_budget_notify_id.
        assertTrue(SharePreferenceUtils.getLong("last_budget_notify_id") > 0);

        MainActivity again = openHome();
        // A second main screen asks for the notice again; once that request is seen and delayed
        // work has run, the notice must stay hidden because the same id was closed.
        waitFor(() -> count("/account/getAccountBudgetOverNotify") >= 2);
        pass(200);
        assertEquals(View.GONE, again.findViewById(R.id.home_notice_msg).getVisibility());
    }

    @Test
    public void customRangeFromTheTimeFilterReloadsTheBoardForThatRange() {
        HomeScreens.loginDemoUser();
        MainActivity main = openHome();
        waitUntilLoaded(main);

        main.findViewById(R.id.filter_time).performClick();
        Fragment home = findHome(main);
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("time_filter_dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("time_filter_dialog");
        // Choosing option_6 leads to CustimeActivity being started for a result; pass(300) lets
        // delayed main-thread work run before that is checked.
        dialog.getDialog().findViewById(R.id.option_6).performClick();
        pass(300);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustimeActivity.class.getName(), started.intent.getComponent().getClassName());
        CustimeActivity custime = Robolectric.buildActivity(CustimeActivity.class, started.intent).setup().get();
        custime.findViewById(R.id.ok_button).performClick();
        // CustimeActivity answers with result code 71 and carries the chosen range in its result
        // intent.
        assertEquals(71, shadowOf(custime).getResultCode());
        Intent result = shadowOf(custime).getResultIntent();

        waitUntilLoaded(main);
        // The board must settle before the result is delivered, because a refresh asked for during
        // a load is dropped.
        long before = count("/account/dataInfo");
        shadowOf(main).receiveResult(started.intent, 71, result);
        waitFor(() -> count("/account/dataInfo") > before);
        // The filter label shows the start date with slashes, so the dashes in start_time are
        // replaced before the label's start is compared.
        String start = result.getStringExtra("start_time").replace("-", "/");
        assertTrue(((TextView) main.findViewById(R.id.filter_time).findViewById(R.id.filter_text)).getText().toString().startsWith(start));
    }

    /** A refresh asked for while one is loading is dropped, so tests wait for the board to settle. */
    private static void waitUntilLoaded(MainActivity main) {
        SwipeRefreshLayout ptr = main.findViewById(R.id.guanjia_home_ptr);
        // Settled means at least one dataInfo request was made and the pull-to-refresh spinner has
        // stopped; 500 ms more lets posted work finish.
        waitFor(() -> count("/account/dataInfo") >= 1 && !ptr.isRefreshing());
        pass(500);
    }

    /**
     * Dialogs of the home tab live in its child fragment manager, so tests need the HomeFragment
     * itself; the test fails if none is attached.
     */
    private static Fragment findHome(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f;
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void switchingToASavedAccountFromTheNameReloadsHomeForIt() {
        // shop_a is logged in first so it can be offered in the account list, and demo_user is the
        // current user when home opens.
        HomeScreens.loginCustomer("shop_a", "shopa123", "a1b2c3", 10002L, "甲商贸有限公司");
        HomeScreens.loginDemoUser();
        MainActivity main = openHome();
        assertEquals("示例科技有限公司", text(main.getWindow().getDecorView(), R.id.account_name));
        // The switch's CHANGE_ACCOUNT refresh is dropped while the first load runs.
        waitUntilLoaded(main);

        main.findViewById(R.id.account_name).performClick();
        Fragment home = findHome(main);
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("user_list_dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("user_list_dialog");
        androidx.recyclerview.widget.RecyclerView list = dialog.getDialog().findViewById(R.id.user_list);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // The wait needs at least two accounts and one laid-out row per adapter item, so the
            // loop below sees every entry.
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                    && list.getChildCount() == list.getAdapter().getItemCount();
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_text);
            if ("shop_a".equals(name.getText().toString())) {
                name.performClick();
            }
        }

        // The switch is done once shop_a's company name shows and a current user is stored again;
        // its balance of 3200.0 must then come from the reload.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.account_name).equals("甲商贸有限公司")
                && com.evrovan.bizdev.jordan.utils.UserManagerUtils.getCurrentUserJordan() != null);
        assertEquals("shop_a", com.evrovan.bizdev.jordan.utils.UserManagerUtils.getCurrentUserJordan().userName);
        assertEquals("3200.0", text(main.getWindow().getDecorView(), R.id.account_balance));
    }
}
