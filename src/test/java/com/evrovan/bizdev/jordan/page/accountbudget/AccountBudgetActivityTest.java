/*
 * Tests the daily budget page, reached from the home screen, against StandInServer.
 * openBudgetFromHome is shared by the tests: it waits for the balance to show, taps the budget row
 * and builds the page from the recorded intent. One test saves a new budget and reads it back both
 * from a fresh home screen and from the server state. Two tests check that the page refuses with a
 * toast, and sends no updateAccountInfo request, when the budget would not change or no changes
 * are left today.
 */
package com.evrovan.bizdev.jordan.page.accountbudget;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.text;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountBudgetActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    /** Opens home, waits for the account figures, taps the budget and opens the page it starts. */
    private static AccountBudgetActivity openBudgetFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty balance means the account figures have arrived before the budget row is
        // tapped.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.account_balance).length() > 0);
        main.findViewById(R.id.account_budget_linear).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the tap opened some other screen.
        assertEquals(AccountBudgetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccountBudgetActivity.class, next).setup().get();
    }

    @Test
    public void newDailyBudgetIsSavedAndHomeReadsItBack() {
        HomeScreens.loginDemoUser();
        AccountBudgetActivity page = openBudgetFromHome();
        // The demo user starts with a budget of 500.
        assertEquals("500", ((EditText) page.findViewById(R.id.budget_edit)).getText().toString());

        // Chooses the per-day option, then types 800 and saves. The page finishing marks the save
        // as done.
        page.findViewById(R.id.linear_limited_per_day).performClick();
        ((EditText) page.findViewById(R.id.budget_edit)).setText("800");
        page.findViewById(R.id.ok_edit_button).performClick();
        waitFor(page::isFinishing);

        // A new MainActivity loads the account again, so its budget text should be
        // account_budget_format filled with 800.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.account_budget)
                .equals(home.getString(R.string.account_budget_format, 800)));
        // The first account in the server state now holds 800.0. A delta of 0 asks for an exact
        // match.
        assertEquals(800.0, StandInServer.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("budget").getAsDouble(), 0);
    }

    @Test
    public void unlimitedWhenAlreadyUnlimitedIsRefusedAsUnchanged() {
        // shop_a has budget 0, shown as unlimited
        HomeScreens.loginCustomer("shop_a", "shopa123", "a1b2c3", 10002L, "甲商贸有限公司");
        AccountBudgetActivity page = openBudgetFromHome();
        page.findViewById(R.id.linear_no_limited).performClick();
        // Choosing unlimited for an account whose budget is already 0 leaves nothing to change.
        page.findViewById(R.id.ok_edit_button).performClick();

        assertEquals(page.getString(R.string.warn_not_changed), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // No updateAccountInfo entry in the request log shows the refusal came before any request.
        assertFalse(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/account/updateAccountInfo")));
    }

    @Test
    public void noChangesLeftTodayRefusesBeforeAsking() {
        // shop_b has used all 3 of its budget changes today
        HomeScreens.loginCustomer("shop_b", "shopb123", "d4e5f6", 10003L, "乙餐饮管理有限公司");
        AccountBudgetActivity page = openBudgetFromHome();
        // With no changes left, the message view already shows the limit text when the page opens.
        assertEquals(page.getString(R.string.budget_adjust_count_limited), text(page.getWindow().getDecorView(), R.id.tv_message));

        ((EditText) page.findViewById(R.id.budget_edit)).setText("80");
        page.findViewById(R.id.ok_edit_button).performClick();
        // Entering a new value is still refused, and the same text appears as a toast.
        assertEquals(page.getString(R.string.budget_adjust_count_limited), ShadowToast.getTextOfLatestToast());
        assertFalse(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/account/updateAccountInfo")));
    }
}
