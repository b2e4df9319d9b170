/*
 * A TextView that also holds an integer grid state. The state is only stored and returned here,
 * and nothing in this class draws or changes text based on it.
 */
package com.evrovan.bizdev.jordan.page.advschedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScheduleGrid extends TextView {


    /**
     * These are the intended values for gridState, but setGridState accepts any int without
     * checking it against them.
     */
    public static final int GRID_STATE_INACTIVE = 1;
    public static final int GRID_STATE_ACTIVE = 2;
    public static final int GRID_STATE_ACTIVE_START = 3;
    public static final int GRID_STATE_ACTIVE_END = 4;

    public ScheduleGrid(Context context) {
        super(context);
    }

    public ScheduleGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each of the three constructors calls super first, so this initializer runs after it and
     * every new cell starts inactive.
     */
    private int gridState = GRID_STATE_INACTIVE;

    public int getGridState() {
        return gridState;
    }

    public void setGridState(int gridState) {
        this.gridState = gridState;
    }
}
