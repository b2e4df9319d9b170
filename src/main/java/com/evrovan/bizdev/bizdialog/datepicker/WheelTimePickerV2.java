/*
 * Builds a three-column year, month and day wheel picker whose latest selectable date is today
 * plus a given number of days. The constructor computes that limit, adds three WheelViews, fills
 * shared string lists through the inner DayModeHelper, and binds each list to a DayTextAdapter
 * that shows it with a unit suffix. Years run from minYear to the limit year, months stop at the
 * limit month from the limit year on, and days stop at the limit day from the limit month on. When
 * a wheel stops scrolling, the current-date fields are re-read from its item, and the wheels below
 * it are rebuilt and reset to their first item. changeToDate moves all three wheels to a given
 * date, clamped to the limit, and getDataList reads back the shown values.
 */
package com.evrovan.bizdev.bizdialog.datepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.bizdev.bizdialog.R;
import com.evrovan.bizdev.bizdialog.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 滚轮时间选择控件<br />
 * 集成西元年、月、日，可通过lastAvailableDate来限制当前最大可选时间： 如lastAvailableDate=1时，最多只能选择到明天，明天往后的日期都不可选
 */
public class WheelTimePickerV2 extends AbstractDatePicker {

    public static final int MODE_DAY = 10;

    /**
     * These lists hold bare values without suffixes, and each adapter keeps the same list object,
     * so DayModeHelper's in-place refills are what the wheels display. Months are zero-padded
     * ("01" to "12") and days are not.
     */
    private List<String> yearArray = new ArrayList<String>();// 年
    private List<String> monthArray = new ArrayList<String>();// 月
    private List<String> dayArray = new ArrayList<String>();// 日

    /**
     * These three hold the latest selectable date as computed by getLastAvailableDate. The month
     * is 0-based as in Calendar, so March is 2, and the day is the day of the month.
     */
    private int lastAvailableYear; // 当前最近可用时间的年数
    private int lastAvailableMonth; // 当前最近可用时间的月数
    private int lastAvailableDay; // 当前最近可用时间的日数

    private WheelView yearWheel; // 年Wheel
    private WheelView monthWheel; // 月Wheel
    private WheelView dayWheel; // 日Wheel

    private DayTextAdapter mYearAdapter; // 年Adapter
    private DayTextAdapter mMonthAdapter; // 月Adapter
    private DayTextAdapter mDayAdapter; // 日Adapter

    /**
     * mCurrentMonth is 0-based like Calendar.MONTH, while the month lists are 1-based. A failed
     * parse in the change methods leaves a field at 0.
     */
    private int mCurrentYear = 0; // 当前选中年数
    private int mCurrentMonth = 0; // 当前选中月数
    private int mCurrentDay = 0; // 当前选中日数

    private DayModeHelper dayModeHelper;

    /**
     * This constructor only calls super and builds no wheels, lists or adapters. Callers of
     * changeToDate or getDataList need one of the constructors below.
     */
    public WheelTimePickerV2(Context context) {
        super(context);
    }

    /**
     * 日期选择器
     *
     * @param context
     * @param minYear
     *            最小可选择时间年
     * @param lastAvailableDate
     *            最后一个可用日期到今天所相距的天数，如lastAvailableDate=1，
     *            则表示最多可选到明天
     */
    public WheelTimePickerV2(Context context, int minYear, int lastAvailableDate) {
        super(context, minYear);

        // The order matters: initData reads the limit fields, and initAdapter needs both the
        // wheels from initView and the filled lists from initData.
        getLastAvailableDate(lastAvailableDate);
        initView(context);
        initData();
        initAdapter(context);
    }

    public WheelTimePickerV2(Context context, int minYear) {
        this(context, minYear, 0);
    }

    /**
     * 根据deltaDay（天数，换算为小时后设置到当天），计算当前控件最大允许显示的时间
     *
     * @param deltaDay
     */
    private void getLastAvailableDate(int deltaDay) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so an hour of deltaDay * 24 rolls forward whole days from
        // midnight. For example, 1 gives 24:00 today, which is 00:00 tomorrow, and 0 stays on
        // today. Only the year, month and day are kept afterwards.
        calendar.set(Calendar.HOUR_OF_DAY, deltaDay * 24);
        lastAvailableYear = calendar.get(Calendar.YEAR);
        lastAvailableMonth = calendar.get(Calendar.MONTH);
        lastAvailableDay = calendar.get(Calendar.DATE);
    }

    @Override
    public void initView(Context context) {
        // Each wheel gets its own LayoutParams with width 0 and a weight. The year column takes
        // 1.5 of 3.5 shares of the row, and month and day take 1.0 each.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                1.5f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        yearWheel = new WheelView(context);
        yearWheel.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        monthWheel = new WheelView(context);
        monthWheel.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        dayWheel = new WheelView(context);
        dayWheel.setLayoutParams(layoutParams);

        // 把wheel添加到控件上
        addView(yearWheel);
        addView(monthWheel);
        addView(dayWheel);
    }

    @Override
    public void initData() {
        dayModeHelper = new DayModeHelper();
        // The current-date fields are overwritten at the end of this method with the helper's
        // selection, which is the limit date. So the picker starts on the last selectable day, for
        // example tomorrow when lastAvailableDate is 1.
        initCurrentDateInfo();
        // The selection must be set before the modify calls, because modifyMonth and modifyDay
        // decide where to cut the lists from it.
        dayModeHelper.setSelectedDate(lastAvailableYear, lastAvailableMonth, lastAvailableDay);

        // The init calls only make sure each list exists and is empty. The helper then clears it
        // again and fills it.
        initYear();
        dayModeHelper.modifyYear(yearArray);
        initMonth();
        dayModeHelper.modifyMonth(monthArray);
        initDay();
        dayModeHelper.modifyDay(dayArray);

        mCurrentYear = dayModeHelper.getSelectedYear();
        mCurrentMonth = dayModeHelper.getSelectedMonth();
        mCurrentDay = dayModeHelper.getSelectedDay();
    }

    @Override
    public void initAdapter(Context context) {
        mYearAdapter = new DayTextAdapter(context, yearArray, DayTextAdapter.YEAR_FLAG, 21, 18);
        mYearAdapter.setFlag(DayTextAdapter.YEAR_FLAG);
        yearWheel.setVisibleItems(6);
        yearWheel.setViewAdapter(mYearAdapter);
        // The year list starts at minYear, so the year minus minYear is its index.
        yearWheel.setCurrentItem(findCurrentYearIndex());

        mMonthAdapter = new DayTextAdapter(context, monthArray, DayTextAdapter.MONTH_FLAG, 21, 18);
        mMonthAdapter.setFlag(DayTextAdapter.MONTH_FLAG);
        monthWheel.setVisibleItems(6);
        monthWheel.setViewAdapter(mMonthAdapter);
        // Month index i holds month i+1 ("01" at 0), so the 0-based mCurrentMonth is also the
        // wheel index.
        monthWheel.setCurrentItem(mCurrentMonth);

        mDayAdapter = new DayTextAdapter(context, dayArray, DayTextAdapter.DAY_FLAG, 21, 18);
        mDayAdapter.setFlag(DayTextAdapter.DAY_FLAG);
        dayWheel.setVisibleItems(6);
        dayWheel.setViewAdapter(mDayAdapter);
        try {
            // The index used is the day number minus 1, floored at 0. For example, day 15 gives
            // index 14. Any exception from setCurrentItem falls back to the first item.
            dayWheel.setCurrentItem(mCurrentDay>0?mCurrentDay-1:0);
        } catch (Exception e) {
            dayWheel.setCurrentItem(0);
        }

        // Each listener reacts only when scrolling finishes, so the lists below are rebuilt once
        // per gesture rather than on every step.
        yearWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                changeYear(wheel);
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                changeMonth(wheel);
            }
        });

        dayWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                changeDay(wheel);
            }
        });

    }

    private void initCurrentDateInfo() {
        Calendar calendar = Calendar.getInstance();
        mCurrentYear = calendar.get(Calendar.YEAR);
        mCurrentMonth = calendar.get(Calendar.MONTH);
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void initYear() {
        if (yearArray == null)
            yearArray = new ArrayList<String>();

        yearArray.clear();
    }

    private void initMonth() {
        if (monthArray == null)
            monthArray = new ArrayList<String>();

        monthArray.clear();
    }

    private void initDay() {
        if (dayArray == null)
            dayArray = new ArrayList<String>();

        dayArray.clear();
    }

    public void initWeeks(int position) {
        if (dayArray == null)
            dayArray = new ArrayList<String>();

        dayArray.clear();
    }

    // 计算月第一天是星期几
    private int calFirstDay(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mCurrentYear, month, 1);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7;
    }

    /**
     * Calendar numbers Sunday as 1 through Saturday as 7, so this yields 0 for Sunday through 6
     * for Saturday. The month is 0-based.
     */
    public static int calFirstDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7;
    }

    private void changeYear(WheelView wheel) {
        if (wheel == null || mYearAdapter == null) {
            return;
        }

        try {
            // A parse failure or an empty list sets the year to 0. The month list rebuilt below
            // then shows all 12 months, because 0 is below the limit year.
            mCurrentYear = Integer.parseInt((String) mYearAdapter.getItemNumStr(wheel.getCurrentItem()));
        } catch (Exception e1) {
            mCurrentYear = 0;
        }

        // The month and day kept here come from before the scroll, and only the year is new.
        // modifyMonth reads just the year and the month.
        dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

        initMonth();
        // Picking a year before the limit year refills "01" to "12". Picking the limit year stops
        // at the limit month, for example "01" to "03" when the limit is in March.
        dayModeHelper.modifyMonth(monthArray);
        mMonthAdapter.setList(monthArray);
        monthWheel.setViewAdapter(mMonthAdapter);
        // This resets the month wheel to its first entry, which rebuilds the days and selects the
        // first day. After any year change, the selection is January 1 of that year.
        changeMonth(0);
    }

    private void changeYear(int position) {
        changeMonth(0);
    }

    private void changeMonth(WheelView wheel) {
        if (wheel == null || mMonthAdapter == null) {
            return;
        }

        try {
            // The year is read again from the year wheel, so the day list is built for the year
            // actually shown. If this fails, only the month is reset to 0 and the year keeps its
            // old value.
            mCurrentYear = Integer.parseInt((String) mYearAdapter.getItemNumStr(yearWheel.getCurrentItem()));
            mCurrentMonth = Integer.parseInt((String) mMonthAdapter.getItemNumStr(wheel.getCurrentItem())) - 1;
        } catch (Exception e1) {
            mCurrentMonth = 0;
        }

        dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

        // The day wheel is moved to index 0 before its list is replaced, so its position stays in
        // range when the new month has fewer days, for example going from 31 days to 28.
        dayWheel.setCurrentItem(0);
        initDay();
        dayModeHelper.modifyDay(dayArray);
        mDayAdapter.setList(dayArray);
        dayWheel.setViewAdapter(mDayAdapter);
        changeDay(0);
    }

    private void changeMonth(int position) {
        if (monthWheel == null || mMonthAdapter == null) {
            return;
        }

        try {
            monthWheel.setCurrentItem(position);
            // Month strings are 1-based, so "03" becomes 2.
            mCurrentMonth = Integer.parseInt((String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem())) - 1;
        } catch (Exception e1) {
            mCurrentMonth = 0;
        }

        dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

        dayWheel.setCurrentItem(0);
        initDay();
        dayModeHelper.modifyDay(dayArray);
        mDayAdapter.setList(dayArray);
        dayWheel.setViewAdapter(mDayAdapter);
        changeDay(0);
    }

    private void changeDay(WheelView wheel) {
        if (wheel == null || mDayAdapter == null) {
            return;
        }

        try {
            // Only the day changes here. The year and month stay as the month and year handlers
            // last left them.
            mCurrentDay = Integer.parseInt((String) mDayAdapter.getItemNumStr(wheel.getCurrentItem()));
        } catch (Exception e1) {
            mCurrentDay = 0;
        }
        dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
    }

    private void changeDay(int position) {
        if (dayWheel == null || mDayAdapter == null) {
            return;
        }

        try {
            dayWheel.setCurrentItem(position);
            mCurrentDay = Integer.parseInt((String) mDayAdapter.getItemNumStr(dayWheel.getCurrentItem()));
        } catch (Exception e1) {
            mCurrentDay = 0;
        }

        dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
    }

    /**
     * 更改控件选中日期
     */
    public void changeToDate(String year, String month, String day) {
        // All three strings are parsed before any field is written, so a NumberFormatException
        // leaves the picker unchanged and only prints the stack trace.
        try {
            int y = Integer.parseInt(year);
            int m = Integer.parseInt(month);
            int d = Integer.parseInt(day);

            mCurrentYear = y;
            // The month argument is 1-based, as displayed, for example "3" or "03" for March.
            mCurrentMonth = m - 1;
            mCurrentDay = d;

            // All three lists are rebuilt for the requested date, so a past month shows all its
            // days. A date past the limit gets the shortened lists.
            dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            initYear();
            initMonth();
            initDay();
            dayModeHelper.modifyYear(yearArray);
            dayModeHelper.modifyMonth(monthArray);
            dayModeHelper.modifyDay(dayArray);

            mYearAdapter.setList(yearArray);
            yearWheel.setViewAdapter(mYearAdapter);
            mMonthAdapter.setList(monthArray);
            monthWheel.setViewAdapter(mMonthAdapter);
            mDayAdapter.setList(dayArray);
            dayWheel.setViewAdapter(mDayAdapter);

            // A year beyond the limit is clamped to the limit year. A year before minYear is not
            // found, so findYear falls back to the last index, which is the limit year.
            if (mCurrentYear > lastAvailableYear) // 如果输入年份大于最大年份,则定为最大年份
                yearWheel.setCurrentItem(findYear("" + lastAvailableYear));
            else
                yearWheel.setCurrentItem(findYear(year));

            // In the limit year, any month at or after the limit month is placed on the limit
            // month, because the month list ends there.
            if (mCurrentYear > lastAvailableYear)
                monthWheel.setCurrentItem(findMonth("" + (lastAvailableMonth + 1))); // 数组下标从0开始
            else if (mCurrentYear == lastAvailableYear && mCurrentMonth >= lastAvailableMonth)
                monthWheel.setCurrentItem(findMonth("" + (lastAvailableMonth + 1)));
            else
                monthWheel.setCurrentItem(findMonth(month));

            // Within the limit year, the day is clamped only when the month is after the limit
            // month. A day past the limit in the limit month itself is not found, and findDay
            // falls back to the last entry, which is the limit day.
            if (mCurrentYear > lastAvailableYear)
                dayWheel.setCurrentItem(findDay("" + lastAvailableDay));
            else if (mCurrentYear == lastAvailableYear && mCurrentMonth > lastAvailableMonth)
                dayWheel.setCurrentItem(findDay("" + lastAvailableDay));
            else
                dayWheel.setCurrentItem(findDay("" + day));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找到输入年份在数组中的下标
     *
     * @param year
     */
    private int findYear(String year) {
        // The default is the last index, so an empty or unknown year selects the latest year. The
        // match is an exact string comparison.
        int index = yearArray.size() - 1;

        if (StringUtils.isEmpty(year)) {
            return index;
        }

        for (int i = 0; i < yearArray.size(); i++) {
            if (year.equals(yearArray.get(i))) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 找到输入月份在数组中的下标
     *
     * @param month
     */
    private int findMonth(String month) {
        int index = monthArray.size() - 1;
        if (StringUtils.isEmpty(month)) {
            return index;
        }

        // The months are compared as numbers, so "3" matches "03". The loop does not break, so the
        // last match wins. If an entry or the input fails to parse, the error is printed and that
        // entry is skipped, and the index stays at its last-entry default.
        for (int i = 0; i < monthArray.size(); i++) {
            try {
                if (Integer.parseInt(monthArray.get(i)) == Integer.parseInt(month)) {
                    index = i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    /**
     * 找到输入日期在数组中的下标
     *
     * @param day
     */
    private int findDay(String day) {
        // As with months, a day missing from the list falls back to the last entry. For example,
        // day 31 asked for in a 30-day month selects 30.
        int index = dayArray.size() - 1;
        if (StringUtils.isEmpty(day)) {
            return index;
        }

        for (int i = 0; i < dayArray.size(); i++) {
            try {
                if (Integer.parseInt(dayArray.get(i)) == Integer.parseInt(day)) {
                    index = i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return index;
    }

    private int findCurrentYearIndex() {
        // This gives the year's position counted from minYear, never below 0. For example, 2019
        // gives 3 when minYear is 2016.
        int def = mCurrentYear - minYear;
        return def > 0 ? def : 0;
    }

    @Override
    public List<String> getDataList() {
        List<String> dateList = new ArrayList<>();
        // The values come back unsuffixed and in list form, for example "2024", "03" and "5", with
        // a 1-based, zero-padded month. An empty list gives null for its slot.
        String year = (String) mYearAdapter.getItemNumStr(yearWheel.getCurrentItem());
        String month = (String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem());
        String day = (String) mDayAdapter.getItemNumStr(dayWheel.getCurrentItem());

        dateList.add(year);
        dateList.add(month);
        dateList.add(day);

        return dateList;
    }

    /**
     * 组成所有日期选择的帮助类。<br />
     * 其中所有日期都要围绕当前所选时间始终都在要求范围内的原则来操作
     */
    private class DayModeHelper implements DateChanger {

        private int actualYear;
        private int actualMonth;
        private int actualDay;

        /**
         * The selected date is what the modify methods build the lists from. Its month is 0-based
         * and its day is a day of the month.
         */
        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;

        DayModeHelper() {
            Calendar calendar = Calendar.getInstance();
            actualYear = calendar.get(Calendar.YEAR);
            actualMonth = calendar.get(Calendar.MONTH);
            actualDay = calendar.get(Calendar.DATE);
        }

        public void setSelectedDate(int sYear, int sMonth, int sDay) {
            selectedYear = sYear;
            selectedMonth = sMonth;
            selectedDay = sDay;
        }

        public int getSelectedYear() {
            return selectedYear;
        }

        public int getSelectedMonth() {
            return selectedMonth;
        }

        public int getSelectedDay() {
            return selectedDay;
        }

        @Override
        public void modifyYear(List<String> yearArray) {
            if (yearArray == null) {
                return;
            }

            yearArray.clear();

            // If the limit year is not after minYear, minYear is the only entry. Otherwise both
            // ends are included, for example minYear 2016 and limit 2019 give four years.
            if (lastAvailableYear <= minYear) {
                yearArray.add("" + minYear);
            } else {

                for (int i = minYear; i <= lastAvailableYear; i++) {
                    yearArray.add("" + i);
                }
            }

        }

        @Override
        public void modifyMonth(List<String> monthArray) {

            if (monthArray == null) {
                return;
            }

            monthArray.clear();

            // Only years before the limit year get all 12 months. The limit year and any later
            // year get months up to and including the limit month.
            if (selectedYear < lastAvailableYear) {// 月份控件显示全部月份
                for (int i = 0; i < 12; i++) {
                    if (i < 9)
                        monthArray.add("0" + (i + 1));
                    else
                        monthArray.add("" + (i + 1));
                }
            } else { // 月份控件只显示到最后可用月份
                for (int i = 0; i < (lastAvailableMonth + 1); i++) {
                    if (i < 9)
                        monthArray.add("0" + (i + 1));
                    else
                        monthArray.add("" + (i + 1));
                }
            }
        }

        @Override
        public void modifyDay(List<String> dayArray) {

            if (dayArray == null) {
                return;
            }

            dayArray.clear();

            // The list is cut at the limit day when the selected year is after the limit year, or
            // when it is the limit year and the month is at or after the limit month. For example,
            // with a limit of March 15, March gives 1 to 15, while February of a leap year gives 1
            // to 29 through calculateDays.
            if (selectedYear > lastAvailableYear) { // 日控件只出现到最后日期
                for (int i = 0; i < lastAvailableDay; i++) {
                    dayArray.add("" + (i + 1));
                }
            } else {
                if (selectedYear == lastAvailableYear && selectedMonth >= lastAvailableMonth) {// 日控件只出现到最后日期
                    for (int i = 0; i < lastAvailableDay; i++) {
                        dayArray.add("" + (i + 1));
                    }
                } else {
                    int maxDayNum = calculateDays(selectedYear, selectedMonth);
                    for (int i = 0; i < maxDayNum; i++) {
                        dayArray.add("" + (i + 1));
                    }
                }
            }

        }

    }

    /** 每月有多少天，闰年年份 **/
    public static int calculateDays(int year, int month) {
        // This uses the Gregorian leap rule: divisible by 4, except by 100, unless by 400. For
        // example, 2000 is a leap year and 1900 is not. The month is 0-based, so 1 is February,
        // and a month not listed keeps the default of 30.
        int num = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (year % 100) {
            case 0:
                flag = false;
                break;
            default:
                break;
        }
        switch (year % 400) {
            case 0:
                flag = true;
                break;
            default:
                break;
        }
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                num = 31;
                break;
            case 2:
                num = flag ? 29 : 28;
                break;
            default:
                break;
        }
        return num;
    }

    /** 算出输入月一号的星期数 **/
    public static int calFirstMonday(int month) {
        if (month == 0)
            return 2;
        if (month == 1)
            return 1;
        return Calendar.SATURDAY - month + 2;
    }

    private class DayTextAdapter extends AbstractWheelTextAdapter {

        public static final int YEAR_FLAG = 0;
        public static final int MONTH_FLAG = 1;
        public static final int DAY_FLAG = 2;
        public static final int WEEK_FLAG = 3;

        public static final int HOUR_FLAG = 4;
        public static final int MINUTE_FLAG = 5;

        /**
         * The suffixes are indexed by the flag values above. getItemText uses only the year,
         * month, day, hour and minute entries.
         */
        private String[] postfix = {"年","月","日","(周一-周日)","时","分"};

        List<String> list;
        private int flag = YEAR_FLAG;

        /**
         * The maxsize and minsize values are handed to the base adapter, and the currentItem
         * argument is not stored. The suffix is chosen by setFlag, and the text goes into
         * R.id.tempValue of the item layout.
         */
        protected DayTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, maxsize, minsize);
            this.list = list;

            setItemTextResource(R.id.tempValue);
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * The lists passed in here are the same objects the adapters were built with, so this
         * keeps the shared list object in place.
         */
        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        /**
         * This returns the bare stored value, or null when the list is empty. An index past the
         * end of a non-empty list throws from List.get, and the callers catch that.
         */
        protected CharSequence getItemNumStr(int index) {
            if (list == null || list.size() <= 0) {
                return null;
            }

            return list.get(index);
        }

        @Override
        protected CharSequence getItemText(int index) {

            // Any other flag, including WEEK_FLAG, shows an empty string.
            if (this.flag == YEAR_FLAG) {
                return list.get(index) + postfix[0];
            } else if (this.flag == MONTH_FLAG) {
                return list.get(index) + postfix[1];
            } else if (this.flag == DAY_FLAG) {
                return list.get(index) + postfix[2];
            } else if (this.flag == HOUR_FLAG) {
                return list.get(index) + postfix[4];
            } else if (this.flag == MINUTE_FLAG) {
                return list.get(index) + postfix[5];
            } else {
                return "";
            }

        }
    }
}
