package com.evrovan.bizdev.jordan.page.advmanage.plan.single.budget;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.plan;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The budget screen as the plan detail opens it for plan 20002 (budget 200, five changes left today). */
@RunWith(RobolectricTestRunner.class)
public class BudgetEditActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void login() {
        // Resets the server and signs in before each test. The logged-out test signs out again
        // itself.
        StandInServer.reset();
        LoggedIn.customer();
    }

    /**
     * Builds the plan item and stores it in PlanEditData under the stamp budget-test, then passes
     * that stamp in the intent so the screen reads the item back by it. remainCount goes both into
     * the item and into the remain_count extra.
     */
    private BudgetEditActivity open(int remainCount) {
        GetAllCpcPlanResV2.CpcPlanItem item = new GetAllCpcPlanResV2.CpcPlanItem();
        item.cpcPlanId = 20002;
        item.cpcPlanName = "推广计划02";
        item.budget = "200.00";
        item.remainAdjustTime = remainCount;
        PlanEditData.getInstance().putDetailData("budget-test", item);
        Intent intent = new Intent().putExtra("plan_data_stamp", "budget-test").putExtra("remain_count", remainCount);
        return AdvScreens.start(BudgetEditActivity.class, intent);
    }

    @After
    public void close() {
        AdvScreens.close();
    }

    @Test
    public void noLimitIsSavedAsAnUnlimitedBudget() {
        BudgetEditActivity budget = open(5);
        budget.findViewById(R.id.linear_no_limited).performClick();
        budget.findViewById(R.id.ok_button).performClick();
        waitUntil(budget::isFinishing, 5000);
        // Choosing no limit stores a budget of -0.01 on the server.
        assertEquals(-0.01, plan(20002).get("budget").getAsDouble(), 0.0001);
    }

    @Test
    public void budgetUnderFiftyIsRefusedBeforeAnyRequest() {
        BudgetEditActivity budget = open(5);
        ((EditText) budget.findViewById(R.id.budget_edit)).setText("30");
        budget.findViewById(R.id.ok_button).performClick();
        // A budget of 30 is refused on the screen with a warning toast. The screen stays open, and
        // the request log holds no plan update.
        assertEquals(budget.getString(R.string.warn_pls_input_budget_amount), ShadowToast.getTextOfLatestToast());
        assertFalse(budget.isFinishing());
        assertFalse(StandInServer.requests().contains("POST /api/v2/cpcplan/updateCpcPlan"));
    }

    @Test
    public void noChangesLeftTodayRefusesTheNewBudget() {
        BudgetEditActivity budget = open(0);
        ((EditText) budget.findViewById(R.id.budget_edit)).setText("300");
        budget.findViewById(R.id.ok_button).performClick();
        assertEquals(budget.getString(R.string.budget_adjust_count_limited), ShadowToast.getTextOfLatestToast());
        // With zero changes left, entering 300 shows the limit toast, and the server budget stays
        // at 200.
        assertEquals(200.0, plan(20002).get("budget").getAsDouble(), 0.001);
    }

    // No current user (logged out while the plan detail was open): the screen warns and closes instead of crashing.
    @Test
    public void loggedOutWarnsAndCloses() {
        // Signing out before open makes the screen finish during start, with the wrong-parameter
        // toast.
        UserManagerUtils.logoutUserJordan();
        BudgetEditActivity budget = open(5);
        assertTrue(budget.isFinishing());
        assertEquals(budget.getString(R.string.warn_wrong_param), ShadowToast.getTextOfLatestToast());
    }
}
