package com.evrovan.bizdev.jordan.page.advmanage.plan;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.planNamed;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.choose;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.costliestFirst;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.testing.ScreenDriver;
import com.evrovan.bizdev.standin.StandInServer;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvPlanFragmentTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * The server is reset before each test, since tests here change plans on it and later
     * assertions read plan fields back from it.
     */
    @Before
    public void reset() {
        StandInServer.reset();
    }

    @After
    public void close() {
        AdvScreens.close();
    }

    @Test
    public void advTabListsTheFirstPageOfPlansAndPausesOneFromItsRow() {
        Fragment page = AdvScreens.planPageOfAdvTab();
        RecyclerView list = rows(page.getView(), R.id.recycler_list, 10);
        assertEquals(10, list.getAdapter().getItemCount());

        // Walks the laid-out rows to the first one whose switch is on, which is a running plan.
        // The loop has no bound, so the first page must hold a running plan. That plan's name then
        // confirms isPause is 0 on the server.
        int i = 0;
        while (!((SwitchButton) list.getChildAt(i).findViewById(R.id.plan_status_button)).isChecked()) {
            i++;
        }
        final int running = i;
        String name = ((TextView) list.getChildAt(running).findViewById(R.id.plan_name)).getText().toString();
        assertEquals(0, planNamed(name).get("isPause").getAsInt());

        // Waits for the spinner to go before toggling, since a toggle made while loading is
        // ignored and the wait below would time out.
        ScreenDriver.listSettled(page.getView());
        ((SwitchButton) list.getChildAt(running).findViewById(R.id.plan_status_button)).toggle();
        // Each poll lays the list out again, so the row at the same child index is rebound with
        // the reloaded status before its text is compared.
        waitUntil(() -> {
            AdvScreens.layout(list);
            return planNamed(name).get("isPause").getAsInt() == 1
                    && "暂停".contentEquals(((TextView) list.getChildAt(running).findViewById(R.id.plan_status)).getText());
        }, 5000);
        assertFalse(((SwitchButton) list.getChildAt(running).findViewById(R.id.plan_status_button)).isChecked());
    }

    @Test
    public void costHighToLowListsTheCostliestFirstAndPausedOnlyPausedPlans() {
        Fragment page = AdvScreens.planPageOfAdvTab();
        RecyclerView list = rows(page.getView(), R.id.recycler_list, 10);
        // Opens the sort dialog from filter A and picks its second option, cost high to low. The
        // wait then holds until the first ten costs fall in order.
        choose(page.getView().findViewById(R.id.linear_filter_a), page.getChildFragmentManager(), "sort_dialog", R.id.option_2);
        waitUntil(() -> costliestFirst(list, R.id.plan_cost, 10), 5000);

        ScreenDriver.settle(200); // the sorted reload starts 100 ms after the choice; the filter waits for it
        ScreenDriver.listSettled(page.getView());
        choose(page.getView().findViewById(R.id.linear_filter_b), page.getChildFragmentManager(), "filter_dialog",
                R.id.filter_3, R.id.ok_btn);
        // Filter option 3, confirmed with OK, leaves two plans, and each of the two relaid rows
        // must show the paused status text.
        waitUntil(() -> list.getAdapter().getItemCount() == 2, 5000);
        for (int i = 0; i < 2; i++) {
            assertEquals("暂停", ((TextView) rows(page.getView(), R.id.recycler_list, 2).getChildAt(i)
                    .findViewById(R.id.plan_status)).getText().toString());
        }
    }
}
