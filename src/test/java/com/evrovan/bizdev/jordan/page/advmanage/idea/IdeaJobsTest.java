/*
 * Robolectric tests of the creative lists of plan 20001 and group 30001 and of their batch screen,
 * run against StandInServer. Each test resets the server and signs in, then acts on a screen and
 * reads the result back with serverIdea, which IdeaDetailJobsTest also uses. The list test sorts
 * by cost and pauses from row 0. The batch test selects all rows, takes the status screen the
 * batch screen starts, and pauses through it.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.api.CommonApiManager;
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.standin.StandInServer;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Creatives of a plan and a group: the list sorted, pause from a row, batch pause; each change read back from the server. */
@RunWith(RobolectricTestRunner.class)
public class IdeaJobsTest {

    /**
     * Started once; the reset before each test brings back the fixture creatives.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        // The reset runs before signIn so the signed-in session sees the fresh data.
        StandInServer.reset();
        signIn();
    }

    /** One creative as the app's manager reads it back from the server. */
    static GetIdeaDetailRes.CpcIdea serverIdea(long id) {
        // Read failures become AssertionErrors, so polling callers fail with the cause attached.
        try {
            GetIdeaDetailParam p = new GetIdeaDetailParam();
            // Asks for one creative by id and returns data.cpcIdea from the answer.
            p.cpcIdeaId = id;
            return CommonApiManager.getProvider(CpcPlanApiManagerV2.class)
                    .getIdeaDetail(JordanParamUtil.buildParamFromPool(p)).data.cpcIdea;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void planCreativesSortedCostliestFirstAndTheFirstPausedFromItsRow() {
        // Page type 90 opens the list for a whole plan instead of a group.
        Intent intent = new Intent().putExtra("creative_cons_page_type", 90)
                .putExtra("creative_cons_plan_id", 20001L).putExtra("creative_cons_plan_name", "推广计划01");
        Activity a = Robolectric.buildActivity(IdeaListActivity.class, intent).setup().get();
        // Five rows means the plan's four creatives plus the footer.
        waitUntil("the plan's four creatives and the footer", () -> rows(a) == 5);
        // For a plan, the toolbar title must be the idea_under_plan string.
        assertEquals(a.getString(R.string.idea_under_plan), ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        choose(a.findViewById(R.id.linear_filter_a), ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager(), "sort_dialog", R.id.option_2);
        // The row count is checked along with the order, so the order check only runs on the full
        // list of four.
        waitUntil("the costliest creatives first", () -> rows(a) == 5 && costliestFirst(list(a), R.id.idea_cost, 4));

        // Row 0 holds the costliest creative after the sort.
        switchRowOff(a, 0, R.id.creative_status_button);

        // Creative 50003 is the one expected first after sorting, so it must be paused on the
        // server.
        waitUntil("the costliest creative paused on the server", () -> serverIdea(50003).ispause == 1);
        waitUntil("the row showing the server's state", () -> !((SwitchButton) row(list(a), 0)
                .findViewById(R.id.creative_status_button)).isChecked());
    }

    @Test
    public void allCreativesOfTheGroupPausedInOneBatch() {
        // Group 30001 with status -1 is passed to the batch screen as is.
        Intent intent = new Intent().putExtra("creative_cons_group_id", 30001L).putExtra("creative_cons_status", -1);
        Activity batch = Robolectric.buildActivity(IdeaBatchActivity.class, intent).setup().get();
        // The group's two creatives appear as two rows, with no footer row expected.
        waitUntil("the group's creatives", () -> rows(batch) == 2);

        batch.findViewById(R.id.btn_select_all).performClick();
        // The first batch action must start its screen with request code 50.
        ShadowActivity.IntentForResult started = batchAction(batch, 0);
        assertEquals(50, started.requestCode);

        Activity status = Robolectric.buildActivity(IdeaStatusEditActivity.class, started.intent).setup().get();
        status.findViewById(R.id.plan_pause_button).performClick();
        // The confirm button here is ok_button, not the batch_ok_button of the group status
        // screen.
        status.findViewById(R.id.ok_button).performClick();
        waitUntil("the status screen done", status::isFinishing);
        assertEquals(51, shadowOf(status).getResultCode());

        // Both creatives of group 30001 must now be paused.
        assertEquals(1, serverIdea(50001).ispause);
        assertEquals(1, serverIdea(50002).ispause);
        // Creative 50003 is in plan 20001 but not in this group, so it stays running.
        assertEquals(0, serverIdea(50003).ispause);
    }
}
