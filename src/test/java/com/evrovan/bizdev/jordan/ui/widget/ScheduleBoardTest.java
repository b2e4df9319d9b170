/*
 * Tests ScheduleBoard, whose children are rows of six hour cells, together with ScheduleUtils'
 * helpers for a 24-character day of '0' and '1'. A day is loaded with updateBoard, edited by taps,
 * closed with boardToNormal and read back with getScheduleOfDay. Runs of set hours then convert to
 * "HH:00-HH:00" periods.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrovan.bizdev.jordan.ui.widget.schedule.ScheduleBoard;
import com.evrovan.bizdev.jordan.utils.ScheduleUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One day of the 168-character week schedule, edited on the board by taps. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleBoardTest {

    /**
     * Row is hour / 6 and cell is hour % 6; hour 15, for example, is row 2, cell 3.
     */
    private static void tapHour(ScheduleBoard board, int hour) {
        ((ViewGroup) board.getChildAt(hour / 6)).getChildAt(hour % 6).performClick();
    }

    @Test
    public void tapsSetRangesThatReadBackAsPeriods() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleBoard board = new ScheduleBoard(activity);
        // Only hours 22 and 23 start set.
        board.updateBoard("000000000000000000000011");

        tapHour(board, 11);          // range start
        // The board reports 2 while a range waits for its end and 1 once it is closed.
        assertEquals(2, board.getCurrentState());
        tapHour(board, 8);           // range end, either direction
        assertEquals(1, board.getCurrentState());
        tapHour(board, 23);          // a set hour is cleared
        tapHour(board, 15);          // a range left open keeps its start hour
        board.boardToNormal();

        String day = board.getScheduleOfDay();
        // Trace: 8 to 11 were set by the range, 15 by the open start, and 22 kept; 23 was cleared.
        assertEquals("000000001111000100000010", day);
        // A run's end is the hour after its last set hour, so 8 to 11 reads "08:00-12:00".
        assertEquals(Arrays.asList("08:00-12:00", "15:00-16:00", "22:00-23:00"),
                ScheduleUtils.convertDayScheduleToStr(day));
    }

    @Test
    public void onlyTwentyFourZerosAndOnesAreADay() {
        // Length must be exactly 24, and every character must be '0' or '1'.
        assertEquals(true, ScheduleUtils.isVaildScheduleOfDay("111111111111111111111111"));
        assertEquals(false, ScheduleUtils.isVaildScheduleOfDay("11111111111111111111111"));
        assertEquals(false, ScheduleUtils.isVaildScheduleOfDay("11111111111111111111112a"));
    }
}
