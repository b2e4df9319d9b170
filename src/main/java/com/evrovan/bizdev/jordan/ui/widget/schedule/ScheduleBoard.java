/*
 * Builds a day of 24 cells in rows of six and keeps each hour's state on its ScheduleGrid, which
 * getScheduleOfDay reads back as a 24-character '0'/'1' string. Taps go through onGridClick, which
 * uses currentState and startIndex for a two-tap range selection. setGridState is where a cell's
 * state and its colours are set together. An open range closes only on a second tap, boardToNormal
 * or updateBoard.
 */
package com.evrovan.bizdev.jordan.ui.widget.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.bizdev.jordan.page.advschedule.ScheduleGrid;

import java.util.Locale;

/**
 * One day of a plan schedule: 24 hour cells in 4 rows of 6. In the normal state a tap on an
 * unset hour starts a range (the board waits for its end), a tap on a set hour clears it; the
 * next tap sets every hour from the start to that cell. The day reads as 24 characters, '1' for a
 * set hour.
 */
public class ScheduleBoard extends LinearLayout {

    /**
     * Values returned by getCurrentState; STATE_SELECTING means a start cell is waiting for its
     * end tap, and startIndex holds that cell.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_SELECTING = 2;

    private static final int HOURS = 24;
    private static final int COLUMNS = 6;

    private final ScheduleGrid[] grids = new ScheduleGrid[HOURS];
    private int currentState = STATE_NORMAL;
    /**
     * -1 whenever no range is open; only onGridClick sets it to a cell index.
     */
    private int startIndex = -1;

    public ScheduleBoard(Context context) {
        this(context, null);
    }

    public ScheduleBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A 44 dp row height and 2 dp margins converted to pixels by screen density, e.g. density
        // 3 gives 132 px rows and 6 px gaps.
        int cellHeight = (int) (44 * getResources().getDisplayMetrics().density);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < HOURS; i++) {
            // A new horizontal row starts at indexes 0, 6, 12 and 18, so cells fill each row left
            // to right and row is set before the first cell is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
            }
            // Copied into a final local so each click listener keeps its own hour; the changing
            // loop variable cannot be captured.
            final int index = i;
            ScheduleGrid grid = new ScheduleGrid(context);
            grid.setGravity(Gravity.CENTER);
            grid.setTextSize(12);
            // Labels run from 00:00 to 23:00; Locale.US keeps the digits ASCII whatever the device
            // locale is.
            grid.setText(String.format(Locale.US, "%02d:00", i));
            grid.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGridClick(index);
                }
            });
            // Zero width with weight 1 splits each row evenly among its six cells.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(gap, gap, gap, gap);
            row.addView(grid, lp);
            grids[i] = grid;
            // Every cell starts unset, so a fresh board reads as 24 '0's.
            setGridState(i, ScheduleGrid.GRID_STATE_INACTIVE);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Ends a range left open: its start hour stays set on its own.
     */
    public void boardToNormal() {
        // While waiting, the start cell shows GRID_STATE_ACTIVE_START; switching it to ACTIVE
        // keeps that hour set on its own.
        if (currentState == STATE_SELECTING && startIndex >= 0) {
            setGridState(startIndex, ScheduleGrid.GRID_STATE_ACTIVE);
        }
        startIndex = -1;
        currentState = STATE_NORMAL;
    }

    /**
     * Shows a day of 24 '0'/'1' characters; any other character counts as unset.
     */
    public void updateBoard(String scheduleOfDay) {
        for (int i = 0; i < HOURS; i++) {
            // Null or short input leaves the missing hours unset, e.g. "11" sets only 00:00 and
            // 01:00.
            boolean on = scheduleOfDay != null && i < scheduleOfDay.length() && scheduleOfDay.charAt(i) == '1';
            setGridState(i, on ? ScheduleGrid.GRID_STATE_ACTIVE : ScheduleGrid.GRID_STATE_INACTIVE);
        }
        // An open range is dropped without marking its start, unlike boardToNormal; the repaint
        // above has already overwritten that cell.
        startIndex = -1;
        currentState = STATE_NORMAL;
    }

    public String getScheduleOfDay() {
        StringBuilder sb = new StringBuilder(HOURS);
        for (ScheduleGrid grid : grids) {
            // Any state other than INACTIVE counts as set, so a pending range start reads as '1'.
            sb.append(grid.getGridState() == ScheduleGrid.GRID_STATE_INACTIVE ? '0' : '1');
        }
        return sb.toString();
    }

    private void onGridClick(int index) {
        if (currentState == STATE_SELECTING) {
            // Tap order does not matter: tapping 10 and then 7 sets 7, 8, 9 and 10, and tapping
            // the start cell again sets only that hour. Hours already set inside the range stay
            // set; nothing is cleared.
            int from = Math.min(startIndex, index);
            int to = Math.max(startIndex, index);
            for (int i = from; i <= to; i++) {
                setGridState(i, ScheduleGrid.GRID_STATE_ACTIVE);
            }
            startIndex = -1;
            currentState = STATE_NORMAL;
        } else if (grids[index].getGridState() == ScheduleGrid.GRID_STATE_INACTIVE) {
            setGridState(index, ScheduleGrid.GRID_STATE_ACTIVE_START);
            startIndex = index;
            currentState = STATE_SELECTING;
        } else {
            setGridState(index, ScheduleGrid.GRID_STATE_INACTIVE);
        }
    }

    private void setGridState(int index, int state) {
        ScheduleGrid grid = grids[index];
        grid.setGridState(state);
        // Colours follow the state here, so what the cell shows and what getScheduleOfDay reports
        // stay in step.
        if (state == ScheduleGrid.GRID_STATE_INACTIVE) {
            grid.setBackgroundColor(Color.parseColor("#EEF1F6"));
            grid.setTextColor(Color.parseColor("#666666"));
        } else if (state == ScheduleGrid.GRID_STATE_ACTIVE_START) {
            grid.setBackgroundColor(Color.parseColor("#A9C1FF"));
            grid.setTextColor(Color.WHITE);
        } else {
            grid.setBackgroundColor(Color.parseColor("#2F6BFF"));
            grid.setTextColor(Color.WHITE);
        }
    }
}
