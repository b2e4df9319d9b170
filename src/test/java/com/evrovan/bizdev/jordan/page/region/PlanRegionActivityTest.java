package com.evrovan.bizdev.jordan.page.region;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.plan;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail.AdvPlanDetailActivity;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void planUsingTheAccountRegionIsSetToAllRegions() {
        assertEquals(1, plan(20002).get("isUseAccountRegion").getAsInt());
        AdvPlanDetailActivity detail = AdvScreens.openDetail(20002, "推广计划02").get();
        detail.findViewById(R.id.plan_region_linear).performClick();
        PlanRegionActivity region = AdvScreens.next(detail, PlanRegionActivity.class);
        assertEquals(true, region.findViewById(R.id.use_account_region).isSelected());

        region.findViewById(R.id.use_all_region).performClick();
        region.findViewById(R.id.toolbar_text_right).performClick();
        waitUntil(region::isFinishing, 5000);
        assertEquals(1001, shadowOf(region).getResultCode());
        assertEquals(0, plan(20002).get("isUseAccountRegion").getAsInt());
    }
}
