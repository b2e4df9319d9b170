/*
 * Robolectric tests that drive the ad-group screens of a plan against StandInServer and then check
 * each change by reading the groups back through the app's own API manager. The server is started
 * once for the class, and it is reset and signed into before every test, so each test begins from
 * the same group states. planGroups opens plan 20001's group list and waits for its rows.
 * serverGroups gives the server's view after an action. In the batch test, the status screen's
 * result code 51 is handed to the batch screen by the test itself, and the batch screen is
 * expected to finish with that same code.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.choose;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.costliestFirst;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.batchAction;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.list;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.row;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.signIn;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.switchRowOff;
import static com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.api.CommonApiManager;
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailRes;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.standin.StandInServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Ad groups of a plan: the list sorted, pause from a row, search by name, batch pause; each change read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Runs once per class, so every test shares one server whose state is only cleared by the
     * reset below.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // The reset comes before signIn, so the session is set up against the fresh state. Pauses
        // made by an earlier test do not carry over.
        StandInServer.reset();
        signIn();
    }

    /** The groups as the app's manager reads them back from the server. */
    static List<GetGroupDetailRes.GroupItem> serverGroups(Long... ids) {
        // Any exception from the request becomes an AssertionError, so a failed read-back fails
        // the test where it was called. The exception does not have to be declared.
        try {
            GetGroupDetailParam p = new GetGroupDetailParam();
            // Takes varargs so that several groups come back from one request. For example,
            // serverGroups(30001L, 30002L) returns both groups for the loop in the batch test.
            // With one id, callers take get(0).
            p.groupIds = Arrays.asList(ids);
            return CommonApiManager.getProvider(CpcPlanApiManagerV2.class)
                    .getCpcGroupDetail(JordanParamUtil.buildParamFromPool(p)).data.groupList;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Plan 20001's groups as the plan detail opens them. */
    static Activity planGroups() {
        // The list screen takes the plan from these extras. Plan 20001 is the fixture plan with
        // two groups.
        Intent intent = new Intent().putExtra("group_cons_plan_id", 20001L).putExtra("group_cons_plan_name", "推广计划01");
        Activity a = Robolectric.buildActivity(GroupListActivity2.class, intent).setup().get();
        // Three rows means the two groups plus the footer row. waitUntil polls until the condition
        // holds, and the text is its failure message.
        waitUntil("the plan's two groups and the footer", () -> rows(a) == 3);
        return a;
    }

    @Test
    public void costHighToLowListsTheCostlierGroupFirstAndItIsPausedFromItsRow() {
        Activity a = planGroups();
        // Opens the sort control, finds "sort_dialog" in the child fragment manager of the
        // activity's first fragment, and picks option_2. The test name ties that option to cost
        // high to low.
        choose(a.findViewById(R.id.linear_filter_a), ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager(), "sort_dialog", R.id.option_2);
        // The row count is checked too, so costliestFirst only runs over a complete list and not
        // while the list is reloading after the sort.
        waitUntil("the list sorted", () -> rows(a) == 3 && costliestFirst(list(a), R.id.tv_cost, 2));
        assertEquals("推广计划01-组2", ((TextView) row(list(a), 0).findViewById(R.id.tv_group_name)).getText().toString());

        switchRowOff(a, 0, R.id.btn_switch);

        // Group 30002 is the group expected in row 0 after sorting. Its pause must show on the
        // server and not only in the switch.
        waitUntil("the group paused on the server", () -> serverGroups(30002L).get(0).isPause == 1);
        // The status text is read again from row 0 after the server change, so the row reflects
        // the server's state and not just the toggled switch.
        waitUntil("the row showing the server's state", () -> "暂停".equals(
                ((TextView) row(list(a), 0).findViewById(R.id.tv_group_status)).getText().toString()));
        // The other group, 30001, stays running, so pausing from a row touches only that row's
        // group.
        assertEquals(0, (int) serverGroups(30001L).get(0).isPause);
    }

    /** Rotating the group list restores its list fragment instead of adding a second one on top. */
    @Test
    public void recreatedGroupListKeepsOneListFragment() {
        Intent intent = new Intent().putExtra("group_cons_plan_id", 20001L).putExtra("group_cons_plan_name", "推广计划01");
        // The controller is kept so that recreate() can rebuild the activity as on a configuration
        // change. After that, c.get() returns the new instance.
        ActivityController<GroupListActivity2> c = Robolectric.buildActivity(GroupListActivity2.class, intent).setup();
        c.recreate();
        waitUntil("the plan's two groups and the footer", () -> rows(c.get()) == 3);

        // Counts the AdvGroupFragment instances among the top-level fragments. A second list
        // fragment added on recreation would make the count 2.
        int lists = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof AdvGroupFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void groupFoundByName() {
        // The search screen needs no extras. The query comes only from the box.
        Activity a = Robolectric.buildActivity(GroupSearchActivity.class, new Intent()).setup().get();
        EditText box = a.findViewById(R.id.search_box);
        box.setText("推广计划03-组2");
        // Both the view and the activity's shadow report the box as focused before the Enter key
        // is sent.
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box);
        // Only an ACTION_UP Enter event is sent, and that alone must start the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // Two rows means one matching group plus the footer.
        waitUntil("one group and the footer", () -> rows(a) == 2);
        assertEquals("推广计划03-组2", ((TextView) row(list(a), 0).findViewById(R.id.tv_group_name)).getText().toString());
    }

    @Test
    public void batchTitleCountsSelectedGroups() {
        Intent intent = new Intent().putExtra("group_cons_plan_id", 20001L);
        Activity batch = Robolectric.buildActivity(GroupBatchActivity.class, intent).setup().get();
        // The batch screen shows the same plan's two groups in two rows, while the plain list
        // needs three including the footer.
        waitUntil("the plan's groups", () -> rows(batch) == 2);

        // Selects the second row. The title must then count exactly one selected group.
        row(list(batch), 1).performClick();

        assertEquals(batch.getString(R.string.title_adv_group_format, 1),
                ((TextView) batch.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void allGroupsOfThePlanPausedInOneBatch() {
        // Status -1 is passed as given to the batch screen together with the plan id.
        Intent intent = new Intent().putExtra("group_cons_plan_id", 20001L).putExtra("group_cons_status", -1);
        Activity batch = Robolectric.buildActivity(GroupBatchActivity.class, intent).setup().get();
        waitUntil("the plan's groups", () -> rows(batch) == 2);

        batch.findViewById(R.id.btn_select_all).performClick();
        // batchAction starts the first batch action. The test takes the activity it started for
        // result, and that request must carry code 50.
        ShadowActivity.IntentForResult started = batchAction(batch, 0);
        assertEquals(50, started.requestCode);

        // The status screen is built from the intent the batch screen sent, so it sees the same
        // selection.
        Activity status = Robolectric.buildActivity(GroStatusEditActivity.class, started.intent).setup().get();
        // With all selected, the count text is formatted with 2, matching the two groups in the
        // list.
        assertEquals(batch.getString(R.string.batch_edit_selected_group, 2),
                ((TextView) status.findViewById(R.id.selected_count_text)).getText().toString());
        status.findViewById(R.id.plan_pause_button).performClick();
        status.findViewById(R.id.batch_ok_button).performClick();
        // Finishing is taken as the sign that the batch update has returned. Result code 51 is
        // then expected from the status screen.
        waitUntil("the status screen done", status::isFinishing);
        assertEquals(51, shadowOf(status).getResultCode());

        for (GetGroupDetailRes.GroupItem g : serverGroups(30001L, 30002L)) {
            assertEquals(1, (int) g.isPause);
        }
        // Group 30003 was not among the selected groups and stays running, so the batch only
        // touches what was selected.
        assertEquals(0, (int) serverGroups(30003L).get(0).isPause);

        // Passes code 51 back by hand, as the system would on return. The batch screen must then
        // finish with the same code 51.
        shadowOf(batch).receiveResult(started.intent, 51, null);
        assertTrue(batch.isFinishing());
        assertEquals(51, shadowOf(batch).getResultCode());
    }
}
