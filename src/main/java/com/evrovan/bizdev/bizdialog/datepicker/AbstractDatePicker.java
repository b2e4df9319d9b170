package com.evrovan.bizdev.bizdialog.datepicker;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Base of the wheel date pickers: a horizontal row of wheels. The second constructor argument is
 * the picker's mode (WheelTimePickerV2 passes its first year there and never reads the mode).
 * Year lists start at minYear, 2016, which every picker's year index assumes.
 */
public abstract class AbstractDatePicker extends LinearLayout {

    protected int currentMode;
    protected int minYear = 2016;

    public AbstractDatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AbstractDatePicker(Context context, int mode) {
        this(context);
        this.currentMode = mode;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public abstract void initView(Context context);

    public abstract void initData();

    public abstract void initAdapter(Context context);

    public abstract List<String> getDataList();
}
