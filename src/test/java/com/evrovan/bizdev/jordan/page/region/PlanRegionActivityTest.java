/*
 * Tests the plan region page reached from a single plan's detail and from batch edit, against a
 * reset StandInServer. AdvScreens opens the screens and follows started activities. plan(id) reads
 * a plan's record from server state, so each test checks what was saved and not just what the
 * screen shows. AdvScreens.close runs after every test, failed ones included.
 */
package com.evrovan.bizdev.jordan.page.region;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.plan;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit.AdvBatchEditActivity;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail.AdvPlanDetailActivity;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanRegionActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    @After
    public void close() {
        AdvScreens.close();
    }

    @Test
    public void planWithItsOwnRegionIsSetToTheAccountRegion() {
        // Precondition: plan 20001's seeded region string before the page changes it.
        assertEquals("0100000000000000000000000000000000", plan(20001).get("region").getAsString());
        AdvPlanDetailActivity detail = AdvScreens.openDetail(20001, "推广计划01").get();
        detail.findViewById(R.id.plan_region_linear).performClick();
        PlanRegionActivity region = AdvScreens.next(detail, PlanRegionActivity.class);
        // The use_account_region option starts unselected for this plan.
        assertEquals(false, region.findViewById(R.id.use_account_region).isSelected());

        region.findViewById(R.id.use_account_region).performClick();
        region.findViewById(R.id.toolbar_text_right).performClick();
        waitUntil(region::isFinishing, 5000);
        // The page finishes with result code 1001. The plan now has isUseAccountRegion 1, and its
        // region equals the account's region compared as JSON elements, so the stored values must
        // match exactly.
        assertEquals(1001, shadowOf(region).getResultCode());
        assertEquals(1, plan(20001).get("isUseAccountRegion").getAsInt());
        assertEquals(StandInServer.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("region"),
                plan(20001).get("region"));
    }

    @Test
    public void allPlansSelectedInBatchEditGetAllRegionsAndTheToastCountsThem() {
        Fragment page = AdvScreens.planPageOfAdvTab();
        // The plan list must have its rows and be settled before the filter entry is tapped.
        rows(page.getView(), R.id.recycler_list, 1);
        ScreenDriver.listSettled(page.getView());
        page.getView().findViewById(R.id.linear_filter_c).performClick();
        AdvBatchEditActivity batch = AdvScreens.next(page.requireActivity(), AdvBatchEditActivity.class);
        rows(batch.getWindow().getDecorView(), R.id.recycler_list, 10);
        batch.findViewById(R.id.select_all_button).performClick();
        ((ViewGroup) batch.findViewById(R.id.batch_bottom_bar)).getChildAt(3).performClick();
        PlanRegionActivity region = AdvScreens.next(batch, PlanRegionActivity.class);
        // 12 is the number of plans that select-all picked. The region page formats it into
        // batch_edit_selected, and the success toast later repeats the same count.
        assertEquals(region.getString(R.string.batch_edit_selected, 12),
                ((TextView) region.findViewById(R.id.tv_message)).getText().toString());

        region.findViewById(R.id.use_all_region).performClick();
        region.findViewById(R.id.toolbar_text_right).performClick();
        waitUntil(region::isFinishing, 5000);
        assertEquals(region.getString(R.string.plan_batch_edit_success_format, 12), ShadowToast.getTextOfLatestToast());
        // Counts plans of account 10001 whose isUseAccountRegion is now 0, adding 1 per match
        // through the ternary. All 12 selected plans must have switched to all regions.
        int changed = 0;
        for (JsonElement p : StandInServer.state().getAsJsonArray("plans")) {
            changed += p.getAsJsonObject().get("accountid").getAsLong() == 10001
                    && p.getAsJsonObject().get("isUseAccountRegion").getAsInt() == 0 ? 1 : 0;
        }
        assertEquals(12, changed);
    }
}
