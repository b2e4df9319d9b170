package com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.plan;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.budget.BudgetEditActivity;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.ratio.RatioEditActivity;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdvPlanDetailActivityTest {

    private static final long PLAN = 20002;

    /**
     * Kept to drive the detail's lifecycle; detail is the activity it controls.
     */
    private ActivityController<AdvPlanDetailActivity> controller;
    private AdvPlanDetailActivity detail;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void openDetailAsTheListDoes() {
        StandInServer.reset();
        controller = AdvScreens.openDetail(PLAN, "推广计划02");
        detail = controller.get();
    }

    @After
    public void close() {
        AdvScreens.close();
    }

    @Test
    public void budgetEditedFromTheDetailIsSavedShownAndHandedBackToTheList() {
        detail.findViewById(R.id.plan_budget_linear).performClick();
        BudgetEditActivity budget = AdvScreens.next(detail, BudgetEditActivity.class);
        // A per-day limit of 888 is saved as 888 on the server once the edit screen finishes.
        budget.findViewById(R.id.linear_limited_per_day).performClick();
        ((EditText) budget.findViewById(R.id.budget_edit)).setText("888");
        budget.findViewById(R.id.ok_button).performClick();
        waitUntil(budget::isFinishing, 5000);
        assertEquals(888.0, plan(PLAN).get("budget").getAsDouble(), 0.001);

        // Pausing and resuming the detail stands for coming back from the edit screen. The budget
        // text then shows 888.00 in the detail's budget format.
        controller.pause().resume();
        TextView shown = detail.findViewById(R.id.plan_budget);
        waitUntil(() -> detail.getString(R.string.plan_budget_format_2, "888.00").contentEquals(shown.getText()), 5000);

        // Back hands the list result code 1100 with the edited item, whose budget reads 888.00.
        detail.onBackPressed();
        assertEquals(1100, shadowOf(detail).getResultCode());
        GetAllCpcPlanResV2.CpcPlanItem back = (GetAllCpcPlanResV2.CpcPlanItem)
                shadowOf(detail).getResultIntent().getSerializableExtra("updated_item");
        assertEquals("888.00", back.budget);
    }

    @Test
    public void mobileRatioEditedFromTheDetailIsSavedAndShownAsEntered() {
        detail.findViewById(R.id.plan_ratio_linear).performClick();
        RatioEditActivity ratio = AdvScreens.next(detail, RatioEditActivity.class);
        EditText edit = ratio.findViewById(R.id.ratio_edit);
        // The ratio 2.35 is saved as mobilePriceRate, and after resume the detail shows it exactly
        // as typed.
        edit.setText("2.35");
        ratio.findViewById(R.id.ok_button).performClick();
        waitUntil(ratio::isFinishing, 5000);
        assertEquals(2.35, plan(PLAN).get("mobilePriceRate").getAsDouble(), 0.001);

        controller.pause().resume();
        TextView shown = detail.findViewById(R.id.plan_ratio);
        waitUntil(() -> "2.35".contentEquals(shown.getText()), 5000);
    }
}
