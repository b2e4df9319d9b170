/*
 * Shows a year wheel beside a month-or-quarter wheel, and keeps the chosen year and month in step
 * between the wheels, the adapters and two helper objects that build the option lists. The
 * constructors that take a start year first work out the last available date, then call initView,
 * initData and initAdapter in that order: initData fills the lists through the helper that matches
 * currentMode, and initAdapter binds those same lists to the wheels and adds scroll listeners.
 * yearArray and monthArray are shared by the helpers and adapters and are refilled in place.
 * Scrolling the year rebuilds the month list and moves the month wheel back to its first entry;
 * changeToDate jumps to a given year and month.
 */
package com.evrovan.bizdev.bizdialog.datepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrovan.bizdev.bizdialog.R;
import com.evrovan.bizdev.bizdialog.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends AbstractDatePicker {

    /**
     * Compared against the inherited currentMode; in this mode the second wheel lists quarters.
     */
    public static final int MODE_SEASON = 12;

    /**
     * In this mode the second wheel lists the months "01" to "12", cut off at the last available
     * month in its year.
     */
    public static final int MODE_MONTH = 13;

    private WheelView yearWheel;
    private WheelView monthWheel;

    private MonthTextAdapter mYearAdapter;
    private MonthTextAdapter mMonthAdapter;

    /**
     * Both default to 0 and are set to the device's current date in initData; mCurrentMonth is
     * zero-based like Calendar.MONTH.
     */
    private int mCurrentYear = 0;
    private int mCurrentMonth = 0;

    private MonthModeHelper monthModeHelper;
    private SeasonModeHelper seasonModeHelper;

    //表示是否是月报模式
    private boolean monthlyReportMode = false;
    /**
     * Latest year and zero-based month the wheels may offer, computed once by getLastAvailableDate
     * from the device clock.
     */
    private int lastAvailableYear;
    private int lastAvailableMonth;
    private int lastAvailableDay;

    /**
     * Each of these lists is passed to its adapter by reference, so initYear, initMonth and the
     * helpers clear and refill the list the adapter is already showing.
     */
    private List<String> yearArray = new ArrayList();
    private List<String> monthArray = new ArrayList();

    /**
     * Runs only the superclass constructor; getLastAvailableDate, initView, initData and
     * initAdapter are not called, so the wheels and adapters stay null.
     */
    public WheelMonthPicker(Context context) {
        super(context);
    }

    public WheelMonthPicker(Context context, int startYear) {
        // The calls below must stay in this order: the helpers read lastAvailableYear and
        // lastAvailableMonth, and initAdapter needs the wheels from initView and the lists from
        // initData.
        super(context, startYear);
        getLastAvailableDate();
        initView(context);
        initData();
        initAdapter(context);
    }

    /**
     * @param monthlyReportMode 为true时表示月度报表模式
     */
    public WheelMonthPicker(Context context, int startYear, boolean monthlyReportMode) {
        super(context, startYear);
        // Set before getLastAvailableDate, which reads this flag to choose how far back the last
        // available date lies.
        this.monthlyReportMode = monthlyReportMode;
        getLastAvailableDate();
        initView(context);
        initData();
        initAdapter(context);
    }

    public boolean isMonthlyReportMode() {
        return monthlyReportMode;
    }

    /**
     * Only updates the flag; lastAvailableYear and lastAvailableMonth keep the values computed in
     * the constructor.
     */
    public void setMonthlyReportMode(boolean monthlyReportMode) {
        this.monthlyReportMode = monthlyReportMode;
    }

    /**
     * Fills the lastAvailable fields from the device clock, and moves back across year boundaries
     * through Calendar.add.
     */
    private void getLastAvailableDate() {
        Calendar lastAvailableDate = Calendar.getInstance();
        if (!monthlyReportMode) {
            // Outside report mode the last available date is yesterday, so on day 1 of a month the
            // last available month is the previous one, and on day 1 of January it is December of
            // the previous year.
            lastAvailableDate.add(Calendar.DATE, -1);
            lastAvailableYear = lastAvailableDate.get(Calendar.YEAR);
            lastAvailableMonth = lastAvailableDate.get(Calendar.MONTH);
            lastAvailableDay = lastAvailableDate.get(Calendar.DAY_OF_MONTH);
        } else {
            // On day 1 going back 35 days lands two months back; for example day 1 of March in a
            // non-leap year becomes day 25 of January. On any other day Calendar.add moves back
            // one month, clamping the day, so day 31 of March becomes the last day of February.
            if (lastAvailableDate.get(Calendar.DATE)  == 1) {
                lastAvailableDate.add(Calendar.DATE, -35);
            } else {
                lastAvailableDate.add(Calendar.MONTH, -1);
            }
            lastAvailableYear = lastAvailableDate.get(Calendar.YEAR);
            lastAvailableMonth = lastAvailableDate.get(Calendar.MONTH);
            lastAvailableDay = lastAvailableDate.get(Calendar.DAY_OF_MONTH);
        }
    }

    @Override
    public void initView(Context context) {
        LinearLayout.LayoutParams lpYear = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lpYear.gravity = Gravity.CENTER_VERTICAL;
        yearWheel = new WheelView(context);
        yearWheel.setLayoutParams(lpYear);

        LinearLayout.LayoutParams lpMonth = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lpMonth.gravity = Gravity.CENTER_VERTICAL;
        monthWheel = new WheelView(context);
        monthWheel.setLayoutParams(lpMonth);

        addView(yearWheel);
        addView(monthWheel);
    }

    /**
     * Resets the selection to today, then lets the helper for the current mode fill yearArray and
     * monthArray. If currentMode is neither mode, both lists stay empty.
     */
    @Override
    public void initData() {
        monthModeHelper = new MonthModeHelper();
        seasonModeHelper = new SeasonModeHelper();

        initCurrentDateInfo();
        monthModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
        seasonModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);

        //年份初始化
        initYear();
        // Fills yearArray with minYear, or with every year from minYear up to lastAvailableYear.
        if (currentMode == MODE_MONTH) {
            monthModeHelper.modifyYear(yearArray);
        } else if (currentMode == MODE_SEASON) {
            seasonModeHelper.modifyYear(yearArray);
        }

        //月份列表初始化
        initMonth();
        // monthModeHelper and seasonModeHelper use selectedYear, set just above, to decide whether
        // the month list stops at lastAvailableMonth.
        if (currentMode == MODE_MONTH) {
            monthModeHelper.modifyMonth(monthArray);
        } else if (currentMode == MODE_SEASON) {
            seasonModeHelper.modifyMonth(monthArray);
        }

        // Reads back the selection the helpers were given earlier in this method, so the year and
        // month keep the device's current values.
        if (currentMode == MODE_MONTH) {
            mCurrentYear = monthModeHelper.getSelectedYear();
            mCurrentMonth = monthModeHelper.getSelectedMonth();
        } else if (currentMode == MODE_SEASON) {
            mCurrentYear = seasonModeHelper.getSelectedYear();
            mCurrentMonth = seasonModeHelper.getSelectedMonth();
        }
    }

    /**
     * Binds the lists filled by initData to the wheels, selects the current year and month, and
     * adds the listeners that keep mCurrentYear, mCurrentMonth and both helpers in step with the
     * wheels.
     */
    @Override
    public void initAdapter(Context context) {
        mYearAdapter = new MonthTextAdapter(context, yearArray, 0, 21, 18);
        mYearAdapter.setFlag(MonthTextAdapter.YEAR_FLAG);
        yearWheel.setVisibleItems(6);
        yearWheel.setViewAdapter(mYearAdapter);
        // A current year beyond the list, such as the new year when the last available date is
        // yesterday's December 31, selects the last listed year.
        yearWheel.setCurrentItem(findCurrentYearIndex());

        mMonthAdapter = new MonthTextAdapter(context, monthArray, 0, 21, 18);
        if (currentMode == MODE_SEASON) {
            mMonthAdapter.setFlag(MonthTextAdapter.SEASON_FLAG);
        } else {
            mMonthAdapter.setFlag(MonthTextAdapter.MONTH_FLAG);
        }
        monthWheel.setVisibleItems(6);
        monthWheel.setViewAdapter(mMonthAdapter);
        // In season mode the month becomes a quarter index; for example month 7 (August) gives 7 /
        // 3 = 2, the third quarter.
        int monthIndex = currentMode == MODE_SEASON ? mCurrentMonth / 3 : mCurrentMonth;
        // Clamps to the last entry when today is past the last available month. For example, in
        // report mode on day 10 of May the list is "01" to "04" and mCurrentMonth 4 becomes index
        // 3. In season mode the stored month becomes the first month of that quarter (index * 3).
        if (monthIndex > monthArray.size() - 1) {
            monthIndex = monthArray.size() - 1;
            mCurrentMonth = currentMode == MODE_SEASON ? monthIndex * 3 : monthIndex;
            monthModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
            seasonModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
        }
        monthWheel.setCurrentItem(monthIndex);

        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Also guards against a scroll event that arrives before the adapter is set.
                if (wheel == null || mYearAdapter == null) {
                    return;
                }
                try {
                    // The adapter returns the raw list entry without the suffix, so it parses as a
                    // number; a failed parse stores year 0.
                    String year = (String) mYearAdapter.getItemNumStr(wheel.getCurrentItem());
                    mCurrentYear = Integer.parseInt(year);
                } catch (Exception e) {
                    mCurrentYear = 0;
                }

                // The helpers get the new year before modifyMonth, because modifyMonth compares
                // selectedYear with lastAvailableYear to decide how many entries to list.
                monthModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
                seasonModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
                // 当年份滚动后，月份默认为1
                monthWheel.setCurrentItem(0);
                if (WheelMonthPicker.this.getCurrentMode() == MODE_MONTH) {
                    initMonth();
                    monthModeHelper.modifyMonth(monthArray);
                } else if (WheelMonthPicker.this.getCurrentMode() == MODE_SEASON) {
                    initMonth();
                    seasonModeHelper.modifyMonth(monthArray);
                }

                // monthArray was refilled in place, so the adapter is given the list again and
                // rebound so that the wheel picks up the new item count.
                mMonthAdapter.setList(monthArray);
                monthWheel.setViewAdapter(mMonthAdapter);

                // Reads the first entry of the rebuilt list back into mCurrentMonth and both
                // helpers, since mCurrentMonth still holds the month from before the scroll.
                changeMonth(0);
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel == null || mMonthAdapter == null) {
                    return;
                }
                try {
                    // Converts the one-based label to a zero-based month, for example "04" to 3. A
                    // label that does not parse, or a null from an empty list, leaves month 0.
                    String month = (String) mMonthAdapter.getItemNumStr(wheel.getCurrentItem());
                    mCurrentMonth = Integer.parseInt(month) - 1;
                } catch (Exception e) {
                    mCurrentMonth = 0;
                }

                monthModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
                seasonModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
            }
        });
    }

    /**
     * 根据传入的年和月，将日期控件切换到该年和月。这里不对年月的格式作检测。
     *
     * @param year  2016
     * @param month 01
     */
    public void changeToDate(String year, String month) {
        try {
            // Both strings are parsed before any state changes, so a non-numeric argument leaves
            // the picker untouched and only prints the stack trace.
            int yearNum = Integer.parseInt(year);
            int monthNum = Integer.parseInt(month);
            mCurrentYear = yearNum;
            mCurrentMonth = monthNum - 1;
            seasonModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
            monthModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
            //年份初始化
            if (getCurrentMode() == MODE_SEASON) {
                // The year and month lists are rebuilt only for the two known modes; in any other
                // mode they keep their old contents.
                initYear();
                initMonth();
                seasonModeHelper.modifyYear(yearArray);
                seasonModeHelper.modifyMonth(monthArray);
                mCurrentYear = seasonModeHelper.getSelectedYear();
                mCurrentMonth = seasonModeHelper.getSelectedMonth();
            } else if (getCurrentMode() == MODE_MONTH) {
                initYear();
                initMonth();
                monthModeHelper.modifyYear(yearArray);
                monthModeHelper.modifyMonth(monthArray);
                mCurrentYear = monthModeHelper.getSelectedYear();
                mCurrentMonth = monthModeHelper.getSelectedMonth();
            }
            // The lists were refilled in place, so both adapters are given the lists again and
            // rebound before the wheel positions are set.
            mYearAdapter.setList(yearArray);
            yearWheel.setViewAdapter(mYearAdapter);

            mMonthAdapter.setList(monthArray);
            monthWheel.setViewAdapter(mMonthAdapter);

            // A year missing from the list, for example one after lastAvailableYear, selects the
            // last year.
            yearWheel.setCurrentItem(findYear(year));
            int monthInt = findMonth(month);
            // Clamps to the last entry when the requested month or quarter is past the last
            // available one. For example, in month mode with "01" to "04" listed, month "06" gives
            // index 5 and the wheel moves to index 3.
            if (monthArray != null && monthArray.size() < monthInt + 1) {
                monthWheel.setCurrentItem(monthArray.size() - 1);
            } else {
                monthWheel.setCurrentItem(monthInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将月份wheel切换到指定位置并更新月份的值
     *
     * @param index 月份wheel的位置
     */
    private void changeMonth(int index) {
        // Does nothing before initAdapter has run. A failed parse of the label at the new position
        // stores month 0, and either way both helpers then get the resulting date.
        if (monthWheel == null || mMonthAdapter == null) {
            return;
        }
        try {
            monthWheel.setCurrentItem(index);
            String month = (String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem());
            mCurrentMonth = Integer.parseInt(month) - 1;
        } catch (Exception e) {
            mCurrentMonth = 0;
        }
        monthModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
        seasonModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, 0);
    }

    /**
     * Returns the index of the exact string in yearArray, or the last index when the string is
     * empty or not found. When yearArray is empty the result is -1.
     */
    private int findYear(String year) {
        int result = yearArray.size() - 1;
        if (StringUtils.isEmpty(year)) {
            //设爲當前年
            return result;
        }
        for (int i = 0; i < yearArray.size(); i++) {
            if (year.equals(yearArray.get(i))) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Index of the current year in the year list, or the last entry when it is not listed.
     */
    private int findCurrentYearIndex() {
        return findYear(String.valueOf(mCurrentYear));
    }

    /**
     * 本函数仅在模式是season/month的时候有效
     *
     * @param month "2"
     * @return 1
     */
    private int findMonth(String month) {
        // Parses the one-based month and, in season mode, maps it to a quarter index. A parse
        // failure, or a month outside 1 to 12 in season mode, gives 0.
        int result = 0;
        try {
            int monthInt = Integer.parseInt(month) - 1;
            if (getCurrentMode() == MODE_SEASON) {
                switch (monthInt) {
                    case Calendar.JANUARY:
                    case Calendar.FEBRUARY:
                    case Calendar.MARCH:
                        result = 0;
                        break;
                    case Calendar.APRIL:
                    case Calendar.MAY:
                    case Calendar.JUNE:
                        result = 1;
                        break;
                    case Calendar.JULY:
                    case Calendar.AUGUST:
                    case Calendar.SEPTEMBER:
                        result = 2;
                        break;
                    case Calendar.OCTOBER:
                    case Calendar.NOVEMBER:
                    case Calendar.DECEMBER:
                        result = 3;
                        break;
                }
            } else if (getCurrentMode() == MODE_MONTH) {
                // In month mode the zero-based month is returned as is, with no range check; for
                // example "02" gives 1.
                result = monthInt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the raw entries under the two wheels, year first, without the suffix the wheel
     * shows. In season mode the second entry is the quarter label rather than a month number.
     */
    @Override
    public List<String> getDataList() {
        List<String> list = new ArrayList();
        String year = (String) mYearAdapter.getItemNumStr(yearWheel.getCurrentItem());
        String month = (String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem());
        list.add(year);
        list.add(month);
        return list;
    }

    /**
     * Fills both fields from the device clock; initData later passes these values to the helpers,
     * and initAdapter clamps them.
     */
    private void initCurrentDateInfo() {
        Calendar calendar = Calendar.getInstance();
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH);
    }

    /**
     * Clears in place, with no new list, so the adapter holding this list sees the change. The
     * null check only matters if the field were ever set to null.
     */
    private void initYear() {
        if (yearArray == null) {
            yearArray = new ArrayList();
        }
        yearArray.clear();
    }

    /**
     * Same as initYear, for monthArray.
     */
    private void initMonth() {
        if (monthArray == null) {
            monthArray = new ArrayList();
        }
        monthArray.clear();
    }

    /**
     * Shows each list entry with the suffix chosen by flag, while getItemNumStr gives the raw
     * entry that the listeners and getDataList parse or return.
     */
    private class MonthTextAdapter extends AbstractWheelTextAdapter {
        public static final int YEAR_FLAG = 0;
        public static final int MONTH_FLAG = 1;
        public static final int SEASON_FLAG = 2;
        private int flag;
        private List<String> list = null;
        /**
         * Indexed by flag: YEAR_FLAG, MONTH_FLAG and SEASON_FLAG take entries 0, 1 and 2.
         */
        private String[] postfix = {"年", "月", "季度"};

        /**
         * Constructor
         *
         * @param context the current context
         * @param list    the data list
         */
        protected MonthTextAdapter(Context context, List<String> list, int current, int height, int build) {
            // The current argument is not used; 0 is always passed on. Items are inflated from
            // item_birth_year, and their text goes into the tempValue view.
            super(context, R.layout.item_birth_year, 0, height, build);
            this.list = list;

            setItemTextResource(R.id.tempValue);
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        /**
         * Returns null instead of throwing when the list is empty; the callers parse the result
         * inside try blocks that catch this.
         */
        protected CharSequence getItemNumStr(int index) {
            if (list != null && list.size() > 0) {
                return list.get(index);
            }
            return null;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // For example "2016" shows with the year suffix and "04" with the month suffix. An
            // unknown flag shows an empty string.
            if (flag == YEAR_FLAG) {
                return list.get(index) + postfix[0];
            } else if (flag == MONTH_FLAG) {
                return list.get(index) + postfix[1];
            } else if (flag == SEASON_FLAG) {
                return list.get(index) + postfix[2];
            }
            return "";
        }
    }

    /**
     * Builds the year list and the zero-padded month list for month mode, and holds the selection
     * it last got from the picker.
     */
    private class MonthModeHelper implements DateChanger {

        private int actualYear;
        private int actualMonth;
        private int actualDay;

        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;

        MonthModeHelper() {
            Calendar calendar = Calendar.getInstance();
            actualYear = calendar.get(Calendar.YEAR);
            actualMonth = calendar.get(Calendar.MONTH);
            actualDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * Each scroll, changeMonth and changeToDate calls this; the picker always passes 0 as the
         * day.
         */
        public void setSelectedDate(int year, int month, int day) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
        }

        public int getSelectedYear() {
            return this.selectedYear;
        }

        public int getSelectedMonth() {
            return this.selectedMonth;
        }

        @Override
        public void modifyYear(List<String> yearArray) {
            if (yearArray == null) {
                return;
            }
            // Callers pass the picker's own yearArray, so the list cleared here is the same list
            // filled below.
            yearArray.clear();

            // Still offers minYear alone when the last available year is not after it, so the
            // wheel is never empty.
            if (lastAvailableYear <= minYear) {
                WheelMonthPicker.this.yearArray.add("" + minYear);
                return;
            }
            // For example, with minYear Y and lastAvailableYear Y + 2, this lists the three
            // strings Y, Y + 1 and Y + 2.
            for (int i = minYear; i <= lastAvailableYear; ++i) {
                WheelMonthPicker.this.yearArray.add("" + i);
            }
        }

        @Override
        public void modifyMonth(List<String> monthArray) {
            if (monthArray == null) {
                return;
            }
            monthArray.clear();
            // Years before the last available year get all twelve months; the last available year,
            // and any later year, stop at lastAvailableMonth.
            if (selectedYear < lastAvailableYear) {
                for (int i = 0; i < 12; ++i) {
                    // Indices 0 to 8 get a leading zero, so labels run "01" to "09" and then "10"
                    // to "12".
                    if (i < 9) {
                        WheelMonthPicker.this.monthArray.add("0" + (i + 1));
                    } else {
                        WheelMonthPicker.this.monthArray.add("" + (i + 1));
                    }
                }
                return;
            }
            // For example, lastAvailableMonth 3 (April) lists "01" to "04".
            for (int i = 0; i < lastAvailableMonth + 1; ++i) {
                if (i < 9) {
                    WheelMonthPicker.this.monthArray.add("0" + (i + 1));
                } else {
                    WheelMonthPicker.this.monthArray.add("" + (i + 1));
                }
            }
        }

        @Override
        public void modifyDay(List<String> dayArray) {

        }
    }

    /**
     * The same as MonthModeHelper, except that the second wheel lists quarter labels instead of
     * months.
     */
    private class SeasonModeHelper implements DateChanger {

        private int actualYear;
        private int actualMonth;
        private int actualDay;

        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;

        SeasonModeHelper() {
            Calendar calendar = Calendar.getInstance();
            actualYear = calendar.get(Calendar.YEAR);
            actualMonth = calendar.get(Calendar.MONTH);
            actualDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public void setSelectedDate(int year, int month, int day) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
        }

        public int getSelectedYear() {
            return this.selectedYear;
        }

        public int getSelectedMonth() {
            return this.selectedMonth;
        }

        @Override
        public void modifyYear(List<String> yearArray) {
            if (yearArray == null) {
                return;
            }
            yearArray.clear();

            if (lastAvailableYear <= minYear) {
                WheelMonthPicker.this.yearArray.add("" + minYear);
                return;
            }
            for (int i = minYear; i <= lastAvailableYear; ++i) {
                WheelMonthPicker.this.yearArray.add("" + i);
            }
        }

        @Override
        public void modifyMonth(List<String> monthArray) {
            // The labels are added as shown; findMonth maps months 1 to 12 onto indices 0 to 3 of
            // this array.
            final String[] SEASON_ARRAY = new String[]{"第一", "第二", "第三", "第四"};
            if (monthArray == null) {
                return;
            }
            monthArray.clear();
            // Years before the last available year get all four quarters. Otherwise only the
            // quarters up to the one holding lastAvailableMonth are listed; for example August
            // gives three labels.
            if (selectedYear < lastAvailableYear) {
                for (String str : SEASON_ARRAY) {
                    monthArray.add(str);
                }
                return;
            }

            // Case labels are the zero-based Calendar month constants, so JANUARY to MARCH is the
            // first quarter.
            switch (lastAvailableMonth) {
                case Calendar.JANUARY:
                case Calendar.FEBRUARY:
                case Calendar.MARCH:
                    monthArray.add(SEASON_ARRAY[0]);
                    break;
                case Calendar.APRIL:
                case Calendar.MAY:
                case Calendar.JUNE:
                    monthArray.add(SEASON_ARRAY[0]);
                    monthArray.add(SEASON_ARRAY[1]);
                    break;
                case Calendar.JULY:
                case Calendar.AUGUST:
                case Calendar.SEPTEMBER:
                    monthArray.add(SEASON_ARRAY[0]);
                    monthArray.add(SEASON_ARRAY[1]);
                    monthArray.add(SEASON_ARRAY[2]);
                    break;
                case Calendar.OCTOBER:
                case Calendar.NOVEMBER:
                case Calendar.DECEMBER:
                    monthArray.add(SEASON_ARRAY[0]);
                    monthArray.add(SEASON_ARRAY[1]);
                    monthArray.add(SEASON_ARRAY[2]);
                    monthArray.add(SEASON_ARRAY[3]);
                    break;
            }
        }

        @Override
        public void modifyDay(List<String> dayArray) {

        }
    }
}
