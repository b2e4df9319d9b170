/*
 * Tests the group detail screen against StandInServer, using the ScreenDriver helpers and
 * GroupJobsTest's planGroups and serverGroups. The main test opens the first group from a plan's
 * group list, checks the negative-word entry, edits the bid in GroPriceEditActivity, pauses the
 * group with its switch, and hands the result back so the list row updates. Robolectric does not
 * pass results between the activities it builds, so the test forwards each one itself with
 * receiveResult. Two shorter tests check that showing a running group sends no update and that an
 * out-of-range bid is refused without a request.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import static com.evrovan.bizdev.jordan.page.advmanage.group.GroupJobsTest.planGroups;
import static com.evrovan.bizdev.jordan.page.advmanage.group.GroupJobsTest.serverGroups;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.chartLoaded;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.list;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.row;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.settle;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.signIn;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advdenyword.AdvDenyWordActivity;
import com.evrovan.bizdev.jordan.page.home.AccountInfoData;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.standin.StandInServer;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A group's detail from its plan's list: negative words, bid, pause, and the changed group handed back to the list. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailJobsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        StandInServer.reset();
        signIn();
    }

    /**
     * Reads a view's text as a String so it can be compared with equals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void negativeWordsOpenAndBidAndPauseSetOnTheDetailReachTheList() {
        // home loads the account info (demo_user is level 3) that the negative-word entry checks
        Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup();
        waitUntil("the account info", () -> AccountInfoData.getInstance().getData() != null);
        Activity groups = planGroups();
        row(list(groups), 0).performClick();
        // The recorded request keeps the intent that is used later to route the detail's result
        // back to the list.
        ShadowActivity.IntentForResult toDetail = shadowOf(groups).getNextStartedActivityForResult();

        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, toDetail.intent).setup().get();
        chartLoaded(detail);
        // the list opens on cost high to low, so its first row is the costlier group
        waitUntil("the group's details", () -> "2.00".equals(text(detail, R.id.tv_price)));
        // The first row is group 2 of plan 推广计划01.
        assertEquals("推广计划01-组2", text(detail, R.id.tv_name));
        assertEquals("推广计划01", text(detail, R.id.tv_belong));

        detail.findViewById(R.id.linear_group_deny_word).performClick();
        // Only the started intent's target is checked; the negative-word screen itself is not
        // built.
        assertEquals(AdvDenyWordActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        detail.findViewById(R.id.linear_price).performClick();
        ShadowActivity.IntentForResult toPrice = shadowOf(detail).getNextStartedActivityForResult();
        // The price screen is opened with request code 50.
        assertEquals(50, toPrice.requestCode);
        Activity price = Robolectric.buildActivity(GroPriceEditActivity.class, toPrice.intent).setup().get();
        assertEquals("2.00", ((EditText) price.findViewById(R.id.et_price)).getText().toString());
        ((EditText) price.findViewById(R.id.et_price)).setText("2.35");
        price.findViewById(R.id.ok_btn).performClick();
        waitUntil("the bid saved", price::isFinishing);
        // 51 is the result code the price screen sets after saving, and the same code is fed back
        // to the detail below.
        assertEquals(51, shadowOf(price).getResultCode());
        // The server's first group for plan 30002 now holds the bid 2.35.
        assertEquals("2.35", serverGroups(30002L).get(0).groupPrice);

        // The result carries no intent; the detail shows 2.35 only after reloading from the
        // server.
        shadowOf(detail).receiveResult(toPrice.intent, 51, null);
        waitUntil("the detail reloaded", () -> "2.35".equals(text(detail, R.id.tv_price)));
        // The switch ignores taps while any of the detail's requests loads.
        waitUntil("the detail settled", () -> detail.findViewById(R.id.btn_status).isEnabled());

        ((SwitchButton) detail.findViewById(R.id.btn_status)).toggle(false);
        waitUntil("the group paused and shown", () -> text(detail, R.id.tv_status).equals(detail.getString(R.string.pause_1)));
        // The server now marks the group as paused with isPause 1.
        assertEquals(1, (int) serverGroups(30002L).get(0).isPause);
        // Back is ignored while the detail still loads (its switch is disabled then).
        waitUntil("the detail settled", () -> detail.findViewById(R.id.btn_status).isEnabled());

        // Back sets result 51 and a result intent with the changed group, which is passed on to
        // the list.
        detail.onBackPressed();
        assertEquals(51, shadowOf(detail).getResultCode());
        shadowOf(groups).receiveResult(toDetail.intent, 51, shadowOf(detail).getResultIntent());
        // The first row's switch turns unchecked once the list has patched the row from the
        // result.
        waitUntil("the list row patched", () -> !((SwitchButton) row(list(groups), 0).findViewById(R.id.btn_switch)).isChecked());
    }

    @Test
    public void showingARunningGroupsStateSendsNoUpdate() {
        // filling in the switch from the loaded group must not ask the server to change the group
        Intent intent = new Intent().putExtra("group_id", 30001L);
        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        chartLoaded(detail);
        waitUntil("the group's details", () -> "推广计划01-组1".equals(text(detail, R.id.tv_name)));
        assertEquals(detail.getString(R.string.normal_1), text(detail, R.id.tv_status));
        // Lets time pass so that any update started on load would have reached the server before
        // the check.
        settle(1000);
        waitUntil("the detail settled", () -> detail.findViewById(R.id.btn_status).isEnabled());

        assertFalse("update sent on load: " + StandInServer.requests(),
                StandInServer.requests().contains("POST /api/v2/cpcgroup/updateCpcGroup"));
    }

    @Test
    public void bidOutOfRangeIsRefusedWithoutARequest() {
        Intent intent = new Intent().putExtra("group_id_list", new long[]{30001L})
                .putExtra("group_name", "推广计划01-组1").putExtra("group_price", "1.50");
        Activity price = Robolectric.buildActivity(GroPriceEditActivity.class, intent).setup().get();
        ((EditText) price.findViewById(R.id.et_price)).setText("1000");
        price.findViewById(R.id.ok_btn).performClick();

        assertEquals(price.getString(R.string.warn_group_price_value_amount), ShadowToast.getTextOfLatestToast());
        assertFalse(price.isFinishing());
        // The server still holds 1.50, so no update was sent.
        assertEquals("1.50", serverGroups(30001L).get(0).groupPrice);
    }
}
