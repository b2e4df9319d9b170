/*
 * Robolectric tests of the keyword lists of group 30001 and plan 20001 and of the batch status
 * screen, run against StandInServer. Each test resets the server and signs in first, then drives a
 * screen and checks through serverKeyword what was stored, or through StandInServer.requests()
 * that a request was sent. name reads a row's keyword name. It is shared with
 * KeywordDetailJobsTest, which also uses serverKeyword. Dialogs for sort and filter are found by
 * tag in the child fragment manager of the list activity's first fragment.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.choose;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.costliestFirst;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.batchAction;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.list;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.row;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.settle;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.signIn;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.switchRowOff;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.api.CommonApiManager;
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.standin.StandInServer;
import com.suke.widget.SwitchButton;

import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Keywords of a group or plan: the list (after the keyword count), sort, filter, pause from a row, batch start; read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class KeywordJobsTest {

    /**
     * Started once per class; the reset below restores the fixture keywords for each test.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // Reset first and then sign in, so the session starts on fresh data.
        StandInServer.reset();
        signIn();
    }

    /** One keyword as the app's manager reads it back from the server. */
    static GetKeywordDetailRes.KeywordItem serverKeyword(long id) {
        // Asks for one keyword by id and takes the first item of cpcList. Read failures become
        // AssertionErrors.
        try {
            GetKeywordDetailParam p = new GetKeywordDetailParam();
            p.cpcIds = Collections.singletonList(id);
            return CommonApiManager.getProvider(CpcPlanApiManagerV2.class)
                    .getCpcKeywordDetail(JordanParamUtil.buildParamFromPool(p)).data.cpcList.get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the keyword name in a given row of the activity's list.
     */
    static String name(Activity a, int position) {
        return ((TextView) row(list(a), position).findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void groupKeywordPausedFromItsRow() {
        Intent intent = new Intent().putExtra("keyword_cons_page_type", 91)
                .putExtra("keyword_cons_group_id", 30001L).putExtra("keyword_cons_group_name", "推广计划01-组1");
        Activity a = Robolectric.buildActivity(KeywordListActivity2.class, intent).setup().get();
        // Four rows means the group's three keywords plus the footer.
        waitUntil("the group's three keywords and the footer", () -> rows(a) == 4);
        // The header must name the group passed in the extras.
        assertEquals(a.getString(R.string.belong_group_format, "推广计划01-组1"),
                ((TextView) a.findViewById(R.id.tv_belong)).getText().toString());

        // If neither row 0 nor row 1 holds the keyword, row 2 is assumed without checking.
        int position = name(a, 0).equals("鲜花速递1") ? 0 : name(a, 1).equals("鲜花速递1") ? 1 : 2;
        switchRowOff(a, position, R.id.btn_status);

        waitUntil("the keyword paused on the server", () -> serverKeyword(40001).isPause == 1);
        waitUntil("the row showing the server's state", () -> !((SwitchButton) row(list(a), position)
                .findViewById(R.id.btn_status)).isChecked());
        // After the pause, the row must still show the server's bid and match for 40001.
        View paused = row(list(a), position);
        assertEquals(serverKeyword(40001).cpcPrice, ((TextView) paused.findViewById(R.id.tv_item_price)).getText().toString());
        assertEquals(serverKeyword(40001).cpcMatch, ((TextView) paused.findViewById(R.id.tv_match)).getText().toString());
    }

    @Test
    public void filterPickCancelledIsNotSentWithTheNextFilter() {
        Intent intent = new Intent().putExtra("keyword_cons_page_type", 91)
                .putExtra("keyword_cons_group_id", 30001L).putExtra("keyword_cons_group_name", "推广计划01-组1");
        androidx.fragment.app.FragmentActivity a = Robolectric.buildActivity(KeywordListActivity2.class, intent).setup().get();
        waitUntil("the group's three keywords and the footer", () -> rows(a) == 4);
        androidx.fragment.app.FragmentManager dialogs = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();

        a.findViewById(R.id.linear_filter_b).performClick();
        // settle gives the dialog time to show before its view is looked up.
        settle(1000);
        View dialog = dialogs.findFragmentByTag("filter_dialog").getView();
        dialog.findViewById(R.id.filter_2).performClick();
        // A filter is picked and then cancelled, so the pick must not be kept.
        dialog.findViewById(R.id.cancel_btn).performClick();
        settle(1000);

        a.findViewById(R.id.linear_filter_b).performClick();
        settle(1000);
        // The request count is taken just before OK, so the wait below sees only the request that
        // OK sends.
        int sent = StandInServer.requests().size();
        dialogs.findFragmentByTag("filter_dialog").getView().findViewById(R.id.ok_btn).performClick();
        waitUntil("the list asked again", () -> StandInServer.requests().size() > sent);
        // The extra settle lets the list redraw from that answer before the rows are counted.
        settle(1000);
        // Still four rows, which means the cancelled pick did not narrow the list.
        assertEquals(4, rows(a));
    }

    @Test
    public void pausedKeywordStartedFromTheBatchScreen() {
        Intent intent = new Intent().putExtra("keyword_cons_group_id", 30001L).putExtra("keyword_cons_order", 5);
        Activity batch = Robolectric.buildActivity(KeywordBatchActivity.class, intent).setup().get();
        waitUntil("the group's keywords", () -> rows(batch) == 3);
        // Selects only the row named "生日鲜花3", wherever it appears among the three rows.
        for (int i = 0; i < 3; i++) {
            if ("生日鲜花3".equals(name(batch, i))) {
                row(list(batch), i).performClick();
            }
        }
        // Action 0, the first batch action, opens the status screen.
        ShadowActivity.IntentForResult started = batchAction(batch, 0);

        Activity status = Robolectric.buildActivity(KeyStatusEditActivity.class, started.intent).setup().get();
        assertEquals(batch.getString(R.string.batch_edit_selected_keyword, 1),
                ((TextView) status.findViewById(R.id.selected_count_text)).getText().toString());
        // Starting, not pausing, is chosen for the selected keyword.
        status.findViewById(R.id.plan_start_button).performClick();
        status.findViewById(R.id.ok_button).performClick();
        waitUntil("the status screen done", status::isFinishing);
        assertEquals(51, shadowOf(status).getResultCode());

        // Keyword 40003 must now be running.
        assertEquals(0, (int) serverKeyword(40003).isPause);
        // Keyword 40005 was not selected and stays paused.
        assertEquals(1, (int) serverKeyword(40005).isPause);
    }

    @Test
    public void costHighToLowListsThePlansCostliestKeywordsFirstAndPausedOnlyPausedOnes() {
        // Page type 90 opens all keywords of plan 20001.
        Intent intent = new Intent().putExtra("keyword_cons_page_type", 90)
                .putExtra("keyword_cons_plan_id", 20001L).putExtra("keyword_cons_plan_name", "推广计划01");
        androidx.fragment.app.FragmentActivity a = Robolectric.buildActivity(KeywordListActivity2.class, intent).setup().get();
        // Seven rows means six keywords plus the footer.
        waitUntil("the plan's six keywords and the footer", () -> rows(a) == 7);
        androidx.fragment.app.FragmentManager dialogs = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        choose(a.findViewById(R.id.linear_filter_a), dialogs, "sort_dialog", R.id.option_2);
        // The row count is checked with the order, so the order check only runs on the full list
        // of six.
        waitUntil("the costliest keywords first", () -> rows(a) == 7 && costliestFirst(list(a), R.id.tv_cost, 6));

        // Called without an option, choose only opens the filter dialog; the filter is picked by
        // label below.
        choose(a.findViewById(R.id.linear_filter_b), dialogs, "filter_dialog");
        View filter = dialogs.findFragmentByTag("filter_dialog").getView();
        // The option whose label is "Paused" is clicked, so the test does not depend on which slot
        // holds it.
        for (int id : new int[]{R.id.filter_2, R.id.filter_3, R.id.filter_4, R.id.filter_5, R.id.filter_6, R.id.filter_7, R.id.filter_8}) {
            if ("Paused".equals(((TextView) filter.findViewById(id)).getText().toString())) {
                filter.findViewById(id).performClick();
            }
        }
        filter.findViewById(R.id.ok_btn).performClick();
        // Three rows means the two paused keywords plus the footer.
        waitUntil("the two paused keywords and the footer", () -> rows(a) == 3);
        // Each of the two rows must show the same status text used for a paused group in
        // GroupJobsTest.
        for (int i = 0; i < 2; i++) {
            assertEquals("暂停", ((TextView) row(list(a), i).findViewById(R.id.tv_item_status)).getText().toString());
        }
    }
}
