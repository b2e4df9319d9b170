package com.evrovan.bizdev.bizdialog.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.bizdev.bizdialog.R;

import java.util.List;

/**
 * Bottom date dialog over a year/month/day wheel picker (WheelTimePickerV2). The picker is built
 * when the dialog is first shown, from the settings made before: the initial date and the delta
 * day (the last selectable day is today plus deltaDay days; -1 is yesterday). OK reports
 * [year, month "01".."12", day "1".."31"] and closes.
 */
public class DatePickerDialogV5 extends Dialog {

    /** Year, month and day wheels; the only mode there is. */
    public static final int MODE_DAY = 1;
    private static final int MIN_YEAR = 2016;

    private int titleRes;
    private int dialogMode = MODE_DAY;
    private String initYear;
    private String initMonth;
    private String initDay;
    private int deltaDay;
    private OnTimePickListener onTimePickListener;
    private AbstractDatePicker picker;

    public interface OnTimePickListener {
        void onClick(List<String> timeList);
    }

    public DatePickerDialogV5(Context context) {
        super(context, R.style.BizBottomDialog);
    }

    @Override
    public void setTitle(int titleId) {
        this.titleRes = titleId;
        TextView title = findViewById(R.id.date_picker_title);
        if (title != null) {
            title.setText(titleId);
        }
    }

    /**
     * Only MODE_DAY exists.
     */
    public void setDialogMode(int dialogMode) {
        this.dialogMode = dialogMode;
    }

    public void setInitDate(String year, String month, String day) {
        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
    }

    public void setDeltaDay(int deltaDay) {
        this.deltaDay = deltaDay;
    }

    public void setOnTimePickListener(OnTimePickListener onTimePickListener) {
        this.onTimePickListener = onTimePickListener;
    }

    /**
     * The wheel picker, once the dialog has been shown.
     */
    public AbstractDatePicker getPicker() {
        return picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizdialog_date_picker);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        if (titleRes != 0) {
            ((TextView) findViewById(R.id.date_picker_title)).setText(titleRes);
        }

        WheelTimePickerV2 dayPicker = new WheelTimePickerV2(getContext(), MIN_YEAR, deltaDay);
        if (initYear != null && initMonth != null && initDay != null) {
            dayPicker.changeToDate(initYear, initMonth, initDay);
        }
        picker = dayPicker;
        ((FrameLayout) findViewById(R.id.date_picker_container)).addView(picker,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimePickListener != null) {
                    onTimePickListener.onClick(picker.getDataList());
                }
                dismiss();
            }
        });
    }
}
