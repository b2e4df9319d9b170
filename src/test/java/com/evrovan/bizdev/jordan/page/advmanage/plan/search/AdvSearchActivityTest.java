package com.evrovan.bizdev.jordan.page.advmanage.plan.search;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.costliestFirst;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvSearchActivityTest {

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
    public void searchFromThePlanPageListsThePlansWhoseNameHoldsTheWordCostliestFirst() {
        Fragment page = AdvScreens.planPageOfAdvTab();
        // Waits for one row so the page has loaded before its search entry is tapped.
        rows(page.getView(), R.id.recycler_list, 1);
        page.getView().findViewById(R.id.linear_filter_d).performClick();
        AdvSearchActivity search = AdvScreens.next(page.requireActivity(), AdvSearchActivity.class);

        EditText box = search.findViewById(R.id.search_box);
        // The box is focused both on the view and in the activity's shadow, so the key events
        // below reach it.
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);
        box.setText("推广计划0");
        // Enter is sent as a down event and an up event, which submits the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        TextView count = search.findViewById(R.id.search_count_text);
        // The count text stays empty until the result arrives, so its first non-empty value is the
        // result count.
        waitUntil(() -> count.getText().length() > 0, 5000);
        assertEquals(search.getString(R.string.search_result_format, 9), count.getText().toString());
        RecyclerView list = rows(search.getWindow().getDecorView(), R.id.recycler_list, 9);
        assertEquals(9, list.getAdapter().getItemCount());
        // the search opens on order 1, which its sort dialog highlights as "Cost: high to low"
        assertTrue(costliestFirst(list, R.id.plan_cost, 9));
    }
}
