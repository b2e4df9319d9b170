package com.evrovan.bizdev.jordan.page.advschedule;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.plan;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail.AdvPlanDetailActivity;
import com.evrovan.bizdev.jordan.ui.widget.schedule.ScheduleBoard;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvScheduleTest {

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
    public void mondayHoursSetOnTheBoardAreSavedToThePlanAndShownAgain() {
        AdvPlanDetailActivity detail = AdvScreens.openDetail(20001, "推广计划01").get();
        detail.findViewById(R.id.plan_schedule_linear).performClick();
        AdvScheduleDetailActivity week = AdvScreens.next(detail, AdvScheduleDetailActivity.class);
        RecyclerView days = rows(week.getWindow().getDecorView(), R.id.recycler_list, 7);
        // Before the change, Monday shows one range, 08:00-22:00.
        assertEquals("08:00-22:00; ", ((TextView) days.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        days.getChildAt(0).performClick();
        // Captures the intent the week screen started for a result, so the board can be started
        // with it and its result later sent to that same request.
        Intent confIntent = AdvScreens.nextIntent(week);
        AdvScheduleConfActivity conf = AdvScreens.start(AdvScheduleConfActivity.class, confIntent);
        ScheduleBoard board = conf.findViewById(R.id.schedule_board);
        ((ViewGroup) board.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) board.getChildAt(0)).getChildAt(3).performClick();
        // After taps on cells 0 and 3 of the board's first row, the toolbar's right text saves and
        // the board finishes.
        conf.findViewById(R.id.toolbar_right_text).performClick();
        waitUntil(conf::isFinishing, 5000);

        // One character per hour from 00 to 23: hours 0-3 are now on, 4-7 off, 8-21 on as before,
        // and 22-23 off. So the taps on cells 0 and 3 turned on the whole range from 0 to 3. Only
        // the first 24 characters, Monday's, are compared.
        String monday = "1111" + "0000" + "11111111111111" + "00";
        assertEquals(monday, plan(20001).get("schedule").getAsString().substring(0, 24));
        // The board was started by hand, so its result code and intent are delivered to the week
        // screen here. The layout call then rebinds Monday's row.
        shadowOf(week).receiveResult(confIntent, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());
        AdvScreens.layout(days);
        // Monday's row lists its ranges in hour order, each followed by "; ", and the week screen
        // sets result code 301.
        assertEquals("00:00-04:00; 08:00-22:00; ", ((TextView) days.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(301, shadowOf(week).getResultCode());
    }
}
