/*
 * Builds a three-wheel year/month/day picker that offers dates only up to a cutoff computed at
 * construction: yesterday in day mode, or a Monday one or two weeks back in week mode. Two inner
 * helpers, one per mode, refill the shared yearArray, monthArray and dayArray lists in place, and
 * DayTextAdapter instances reading those same lists label each entry. When a wheel stops
 * scrolling, the year handler rebuilds the months and cascades to the month handler, which
 * rebuilds the days and cascades to the day handler, pushing the new date into both helpers at
 * each step. changeToDate applies a date from outside, clamped to the cutoff, and getDataList
 * reads back the raw strings under the three wheels.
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

public class WheelDayPicker extends AbstractDatePicker {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Both helpers are given the same selected date every time it changes; the current mode
     * decides which one fills the lists.
     */
    private dayDateHelper mDayHelper;
    private weekDateHelper mWeekHelper;

    /**
     * The latest date the wheels may offer, with lastAvailableMonth 0-based like Calendar.MONTH;
     * set once by getLastAvailableDate and used by both helpers as their upper bound.
     */
    private int lastAvailableYear;
    private int lastAvailableMonth;
    private int lastAvailableDay;


    /**
     * These lists are handed to the adapters as the same objects, and the helpers clear and refill
     * them in place, so a wheel shows new contents once its adapter is set on it again. Month
     * entries are 1-based strings such as "03"; day entries are plain numbers in day mode and
     * zero-padded Mondays in week mode.
     */
    private List<String> yearArray = new ArrayList<>();
    private List<String> monthArray = new ArrayList<>();
    private List<String> dayArray = new ArrayList<>();
    private DayTextAdapter mYearAdapter;
    private DayTextAdapter mMonthAdapter;
    private DayTextAdapter mDayAdapter;

    private int mCurrentYear = 0;  //2016, 2017
    private int mCurrentMonth = 0; //从0开始
    private int mCurrentDay = 0;

    public static final int MODE_DAY = 10;
    public static final int MODE_WEEK = 11;


    /**
     * Runs none of the setup done by the two-argument constructor, so wheels, helpers and adapters
     * stay null.
     */
    public WheelDayPicker(Context context) {
        super(context);

    }

    /**
     * Order matters: the cutoff date must exist before initData fills lists against it, and the
     * wheels from initView and the lists from initData must exist before initAdapter binds them
     * together.
     */
    public WheelDayPicker(Context context, int whichmode) {
        super(context, whichmode);
        getLastAvailableDate();
        initView(context);
        initData();
        initAdapter(context);
    }

    /**
     * Day mode steps back one day. Week mode lands on a Monday: on a Monday it steps back exactly
     * two weeks; otherwise it steps back one week, then to that week's Monday using
     * Calendar.MONDAY == 2. For a Wednesday (DAY_OF_WEEK 4) that is minus one week and minus 2
     * days; for a Sunday (1) it is minus one week and minus 6 days.
     */
    private void getLastAvailableDate(){
        Calendar calendar = Calendar.getInstance();

        if (currentMode == MODE_DAY) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        } else if (currentMode == MODE_WEEK) {
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
            if (day_of_week == Calendar.MONDAY){
                calendar.add(Calendar.WEEK_OF_YEAR, -2);
            } else {
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                if (day_of_week == Calendar.SUNDAY){
                    calendar.add(Calendar.DAY_OF_YEAR, -6);
                }  else {
                    calendar.add(Calendar.DAY_OF_YEAR, -(day_of_week - 2));
                }
            }
        }

        lastAvailableYear = calendar.get(Calendar.YEAR);
        lastAvailableMonth = calendar.get(Calendar.MONTH);
        lastAvailableDay = calendar.get(Calendar.DATE);
    }

    /**
     * Lays the year, month and day wheels side by side with width weights 1.3, 1.0 and 2.0, giving
     * the day column the most room for its longer week label.
     */
    @Override
    public void initView(Context context) {
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.3f);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        yearWheel = new WheelView(context);
        yearWheel.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        monthWheel = new WheelView(context);
        monthWheel.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
        layoutParams3.gravity = Gravity.CENTER_VERTICAL;
        dayWheel = new WheelView(context);
        dayWheel.setLayoutParams(layoutParams3);

        addView(yearWheel);
        addView(monthWheel);
        addView(dayWheel);
    }

    /**
     * Starts the helpers at the cutoff date rather than today, so the month list ends at the
     * cutoff month and the day list at the cutoff day. The mCurrent fields set to today by
     * initCurrentDateInfo are overwritten at the end with the helper's selected date, which is the
     * cutoff.
     */
    @Override
    public void initData() {
        mDayHelper = new dayDateHelper();
        mWeekHelper = new weekDateHelper();
        
        initCurrentDateInfo();
        mDayHelper.setselectedDate(lastAvailableYear, lastAvailableMonth, lastAvailableDay);
        mWeekHelper.setselectedDate(lastAvailableYear, lastAvailableMonth, lastAvailableDay);

        initYear();
        if (currentMode == MODE_DAY){
            mDayHelper.modifyYear(yearArray);
        } else if (currentMode == MODE_WEEK) {
            mWeekHelper.modifyYear(yearArray);
        }

        initMonth();
        if (currentMode == MODE_DAY){
            mDayHelper.modifyMonth(monthArray);
        } else if (currentMode == MODE_WEEK) {
            mWeekHelper.modifyMonth(monthArray);
        }


        // Day mode lists every day; week mode lists only Mondays, through initWeeks and then the
        // week helper.
        if (currentMode == MODE_DAY){
            initDay();
            mDayHelper.modifyDay(dayArray);
        } else if (currentMode == MODE_WEEK) {
            initWeeks(mCurrentMonth);
            mWeekHelper.modifyDay(dayArray);
        }

        if (currentMode == MODE_DAY){
            mCurrentYear = mDayHelper.getSelectedYear();
            mCurrentMonth = mDayHelper.getSelectedMonth();
            mCurrentDay = mDayHelper.getSelectedDay();
        } else if (currentMode == MODE_WEEK) {
            mCurrentYear = mWeekHelper.getSelectedYear();
            mCurrentMonth = mWeekHelper.getSelectedMonth();
            mCurrentDay = mWeekHelper.getSelectedDay();
        }
    }

    @Override
    public void initAdapter(Context context) {
        //初始化 年份
        mYearAdapter = new DayTextAdapter(context, yearArray, 0, 21, 18);
        // Each adapter wraps one shared list; the flag decides the suffix shown after each value.
        mYearAdapter.setFlag(DayTextAdapter.YEAR_FLAG);
        yearWheel.setVisibleItems(6);
        yearWheel.setViewAdapter(mYearAdapter);
        // findCurrentYearIndex works from mCurrentYear, which initData has just set to the cutoff
        // year.
        yearWheel.setCurrentItem(findCurrentYearIndex());//默认当前年的位置

        //初始化 月份
        mMonthAdapter = new DayTextAdapter(context, monthArray, 0, 21, 18);
        mMonthAdapter.setFlag(DayTextAdapter.MONTH_FLAG);
        monthWheel.setVisibleItems(6);
        monthWheel.setViewAdapter(mMonthAdapter);
        // mCurrentMonth is 0-based and the month list starts at "01", so a month's index is its
        // value minus one; after initData it points at the cutoff month, the last entry.
        monthWheel.setCurrentItem(mCurrentMonth);

        //初始化 日
        mDayAdapter = new DayTextAdapter(context, dayArray, 0, 21, 18);
        mDayAdapter.setFlag(DayTextAdapter.DAY_FLAG);
        dayWheel.setVisibleItems(6);
        dayWheel.setViewAdapter(mDayAdapter);
        // findDay compares numerically, so a plain day like 5 still matches a padded week entry
        // "05"; without a match it returns the last index, and any exception falls back to the
        // first item.
        try {
            dayWheel.setCurrentItem(findDay(mCurrentDay + ""));
        } catch (Exception e){
            dayWheel.setCurrentItem(0);
        }

        //添加change事件
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                changeYear(wheel);
            }
        });

        //添加change事件
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                changeMonth(wheel);
            }
        });

        //添加change事件
        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                changeDay(wheel);
            }
        });
    }

    /**
     * 设置当前年月日
     */
    private void initCurrentDateInfo() {
        // Calendar months are 0-based; these values are replaced by the cutoff date at the end of
        // initData.
        Calendar ca = Calendar.getInstance();
        mCurrentYear = ca.get(Calendar.YEAR);
        mCurrentMonth = ca.get(Calendar.MONTH);//从0开始 .
        mCurrentDay = ca.get(Calendar.DATE);
    }

    /**
     * Cleared rather than reallocated so the adapter holding this list keeps the same object; a
     * new list is made only when the field is null.
     */
    private void initYear() {
        if (yearArray == null) {
            yearArray = new ArrayList<>();
        }

        yearArray.clear();
    }

    private void initMonth() {
        if (monthArray == null) {
            monthArray = new ArrayList<>();
        }
        monthArray.clear();
    }

    private void initDay() {
        if (dayArray == null) {
            dayArray = new ArrayList<>();
        }
        dayArray.clear();
    }

    /**
     * Clears the day list the same way as initDay, for the week helper to fill with Mondays.
     */
    public void initWeeks(int month_index) {
        if (dayArray == null) {
            dayArray = new ArrayList<>();
        }
        dayArray.clear();
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to 0 for Sunday through 6 for Saturday,
     * the encoding calFirstMonday expects; this overload takes the year from mCurrentYear. A
     * Monday gives (2 + 6) % 7 = 1.
     */
    private int calFirstDay(int month_index) {
        Calendar cal = Calendar.getInstance();
//		获取本月第一天1号是周几
        cal.set(mCurrentYear, month_index, 1);
        return (cal.get(Calendar.DAY_OF_WEEK) + 6) % 7;//获取X年X月1号是周几
    }

    /**
     * Same mapping for an explicit year and a 0-based month.
     */
    public static int calFirstDay(int year, int month_index) {
        Calendar cal = Calendar.getInstance();
//		获取本月第一天1号是周几
        cal.set(year, month_index, 1);
        return (cal.get(Calendar.DAY_OF_WEEK) + 6) % 7;//获取X年X月1号是周几
    }

    /**
     * Parses the chosen year (0 if unreadable), rebuilds the month list, full for years before the
     * cutoff year and ending at the cutoff month otherwise, rebinds the adapter so the wheel
     * redraws, then resets to the first month.
     */
    private void changeYear(WheelView wheel) {
        if (wheel != null && mYearAdapter != null) {
            try {
                mCurrentYear = Integer.parseInt((String) mYearAdapter.getItemNumStr(wheel.getCurrentItem()));
            } catch (Exception e) {
                mCurrentYear = 0;
            }

            // mCurrentMonth and mCurrentDay still hold the previous selection here; the month
            // lists only depend on the selected year.
            mDayHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            mWeekHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

            if (getCurrentMode() == MODE_DAY){
                initMonth();
                mDayHelper.modifyMonth(monthArray);
            } else if (getCurrentMode() == MODE_WEEK){
                initMonth();
                mWeekHelper.modifyMonth(monthArray);
            }

            mMonthAdapter.setList(monthArray);
            monthWheel.setViewAdapter(mMonthAdapter);
            //设置当前月份到列表第一项,但只在切换年份的时候
            changeMonth(0);
        }
    }

    /**
     * Ignores item_index and resets to the first month.
     */
    private void changeYear(int item_index) {
        changeMonth(0);
    }

    /**
     * Reads the year from the year wheel as well as the month, so both fields match what is shown;
     * months are listed as "01" to "12", hence the minus one. If parsing fails only the month
     * falls back to 0.
     */
    private void changeMonth(WheelView wheel) {
        if (wheel != null && mMonthAdapter != null) {
            try {
                mCurrentYear = Integer.parseInt((String) mYearAdapter.getItemNumStr(yearWheel.getCurrentItem()));
                mCurrentMonth = Integer.parseInt((String) mMonthAdapter.getItemNumStr(wheel.getCurrentItem())) - 1;
            } catch (Exception e) {
                mCurrentMonth = 0;
            }

            mDayHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            mWeekHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

            // Position 0 exists in any non-empty list, so the day wheel's position stays inside
            // the new, possibly shorter, day list.
            dayWheel.setCurrentItem(0);
            if (getCurrentMode() == MODE_DAY){
                initDay();
                mDayHelper.modifyDay(dayArray);
            } else if (getCurrentMode() == MODE_WEEK){
                initWeeks(mCurrentMonth);
                mWeekHelper.modifyDay(dayArray);
            }

            // Setting the adapter again makes the wheel redraw with the refilled list;
            // changeDay(0) then selects and records the first entry.
            mDayAdapter.setList(dayArray);
            dayWheel.setViewAdapter(mDayAdapter);
            //设置当前项，但只在切换月份的时候
            changeDay(0);

        }
    }

    /**
     * Programmatic counterpart of the listener handler: moves the month wheel to item_index, then
     * reads the month and cascades the same way, leaving mCurrentYear as it is. If reading fails
     * the month becomes 0.
     */
    private void changeMonth(int item_index) {
        if (monthWheel != null && mMonthAdapter != null) {
            try {
                monthWheel.setCurrentItem(item_index);
                mCurrentMonth = Integer.parseInt((String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem())) - 1;
            } catch (Exception e) {
                mCurrentMonth = 0;
            }

            mDayHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            mWeekHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

            dayWheel.setCurrentItem(0);
            if (getCurrentMode() == MODE_DAY){
                initDay();
                mDayHelper.modifyDay(dayArray);
            } else if (getCurrentMode() == MODE_WEEK){
                initWeeks(mCurrentMonth);
                mWeekHelper.modifyDay(dayArray);
            }

            mDayAdapter.setList(dayArray);
            dayWheel.setViewAdapter(mDayAdapter);
            //设置当前项，但只在切换月份的时候
            changeDay(0);
        }
    }

    /**
     * Records the day under the wheel; padded week entries such as "06" parse to 6. With an empty
     * list getItemNumStr gives null, parsing throws, and the day becomes 0.
     */
    private void changeDay(WheelView wheel) {
        if (wheel != null && mDayAdapter != null) {
            try {
                mCurrentDay = Integer.parseInt((String) mDayAdapter.getItemNumStr(wheel.getCurrentItem()));
            } catch (Exception e) {
                mCurrentDay = 0;
            }

            mDayHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            mWeekHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
        }
    }

    /**
     * Moves the day wheel to item_index, then records that day the same way.
     */
    private void changeDay(int item_index) {
        if (dayWheel != null && mDayAdapter != null) {
            try {
                dayWheel.setCurrentItem(item_index);
                mCurrentDay = Integer.parseInt((String) mDayAdapter.getItemNumStr(dayWheel.getCurrentItem()));
            } catch (Exception e) {
                mCurrentDay = 0;
            }

            mDayHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            mWeekHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
        }
    }

    /**
     * Takes a 1-based month. All three strings are parsed before any field changes, so a
     * non-numeric argument leaves the picker untouched apart from a logged stack trace.
     */
    public void changeToDate(final String year, final String month, final String day) {

        try {
            int nYear = Integer.parseInt(year);
            int nMonth = Integer.parseInt(month);
            int nDay = Integer.parseInt(day);
            //设置当前选中的年月日
            mCurrentYear = nYear;
            mCurrentMonth = nMonth - 1;
            mCurrentDay = nDay;

            mDayHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            mWeekHelper.setselectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

            // Lists are rebuilt from the new selection: for the cutoff year or later, months stop
            // at the cutoff month, and days are clipped at the cutoff day for the cutoff month or
            // anything after it.
            if (getCurrentMode() == MODE_DAY){
                initYear();
                initMonth();
                initDay();

                mDayHelper.modifyYear(yearArray);
                mDayHelper.modifyMonth(monthArray);
                mDayHelper.modifyDay(dayArray);
            } else if (getCurrentMode() == MODE_WEEK){
                initYear();
                initMonth();
                initWeeks(mCurrentMonth);

                mWeekHelper.modifyYear(yearArray);
                mWeekHelper.modifyMonth(monthArray);
                mWeekHelper.modifyDay(dayArray);
            }

            // Setting each adapter again makes its wheel redraw with the refilled list.
            mYearAdapter.setList(yearArray);
            yearWheel.setViewAdapter(mYearAdapter);

            mMonthAdapter.setList(monthArray);
            monthWheel.setViewAdapter(mMonthAdapter);

            mDayAdapter.setList(dayArray);
            dayWheel.setViewAdapter(mDayAdapter);

            // A year after the cutoff shows the cutoff year; otherwise the given year is looked
            // up, and findYear falls back to the newest year when it is not listed.
            if (mCurrentYear > lastAvailableYear) {
                yearWheel.setCurrentItem(findYear(lastAvailableYear + ""));
            } else {
                yearWheel.setCurrentItem(findYear(year));
            }

            // Clamps the month: after the cutoff year, or in the cutoff year at or past the cutoff
            // month, the cutoff month (stored 0-based, so plus one) is shown. With the cutoff in
            // March (2), asking for May of that year shows "03".
            if (mCurrentYear > lastAvailableYear) {
                monthWheel.setCurrentItem(findMonth(lastAvailableMonth + 1 + ""));
            } else if (mCurrentYear == lastAvailableYear) {
                if (mCurrentMonth < lastAvailableMonth) {
                    monthWheel.setCurrentItem(findMonth(month));
                } else {
                    monthWheel.setCurrentItem(findMonth(lastAvailableMonth + 1 + ""));
                }
            } else {
                monthWheel.setCurrentItem(findMonth(month));
            }

            // Clamps the day similarly, but in the cutoff year the cutoff day is forced only when
            // the month is past the cutoff month; in the cutoff month itself the requested day is
            // looked up, and findDay gives the last listed day if it is absent. In week mode a
            // non-Monday day likewise lands on the last listed Monday.
            if (mCurrentYear > lastAvailableYear) {
                dayWheel.setCurrentItem(findDay(lastAvailableDay + ""));
            } else if (mCurrentYear == lastAvailableYear) {
                if (mCurrentMonth > lastAvailableMonth) {
                    dayWheel.setCurrentItem(findDay(lastAvailableDay + ""));
                } else {
                    dayWheel.setCurrentItem(findDay(day));
                }
            } else {
                dayWheel.setCurrentItem(findDay(day));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exact string match, first hit wins; an empty argument or a year not in the list gives the
     * last index, the newest year. An empty list gives -1.
     */
    private int findYear(String year) {
        int index = yearArray.size() - 1;
        if (StringUtils.isEmpty(year)) {
            return index;
        } else {
            for (int i = 0; i < yearArray.size(); i++) {
                if (year.equals(yearArray.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Compares as integers so "3" matches "03"; the loop does not stop early, so the last match
     * would win. Entries or arguments that fail to parse are logged and skipped, leaving the
     * default last index.
     */
    private int findMonth(String month) {
        int index = monthArray.size() - 1;
        if (StringUtils.isEmpty(month)) {
            return index;
        } else {
            for (int i = 0; i < monthArray.size(); i++) {
                try {
                    if (Integer.parseInt(monthArray.get(i)) == Integer.parseInt(month)) {
                        index = i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return index;
    }

    /**
     * Same numeric search over the day list, so a day and its padded week form match; no match
     * gives the last index.
     */
    private int findDay(String day) {
        int index = dayArray.size() - 1;
        if (StringUtils.isEmpty(day)) {
            return index;
        } else {
            for (int i = 0; i < dayArray.size(); i++) {
                try {
                    if (Integer.parseInt(dayArray.get(i)) == Integer.parseInt(day)) {
                        index = i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return index;
    }

    /**
     * Offset of the current year from 2016, never below 0: 2019 gives 3 and 2015 gives 0. The
     * offset is used directly as the year wheel's index.
     */
    private int findCurrentYearIndex() {

        int index = 0;
        int diffYear = mCurrentYear - 2016;
        if (diffYear > 0) {
            index = diffYear;
        }

        return index;
    }

    /**
     * 年、月、日滚轮的文字适配器
     *
     */
    private class DayTextAdapter extends AbstractWheelTextAdapter {
        /**
         * Text adapter over one list of raw values; the flag picks the suffix shown after each
         * value, while getItemNumStr returns the bare value the handlers parse.
         */
        public static final int YEAR_FLAG = 0;
        public static final int MONTH_FLAG = 1;
        public static final int DAY_FLAG = 2;
        public static final int WEEK_FLAG = 3;
        private List<String> list;
        private int flag;

        /**
         * Suffixes for year, month and day, plus a week label marking each Monday entry as a
         * Monday-to-Sunday week.
         */
        private String[] postfix = {"年","月", "日", "(周一-周日)"};

        /**
         * Item views use R.layout.item_birth_year, with the text placed in R.id.tempValue; maxsize
         * and minsize go to the superclass.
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
         * Only replaces the reference; the wheel redraws once the adapter is set on it again.
         */
        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        /**
         * Returns the bare list value, or null when the list is null or empty, which the handlers
         * turn into 0 through a failed parse.
         */
        protected CharSequence getItemNumStr(int index) {
            if (list != null && list.size() > 0) {
                return list.get(index);
            }
            return null;
        }

        /**
         * Value plus suffix, so "2019" becomes a year label and "03" a month label; the day
         * column's suffix follows the picker mode. A flag with no branch here yields empty text.
         */
        @Override
        protected CharSequence getItemText(int index) {
            if (flag == YEAR_FLAG) {
                return list.get(index) + postfix[0];
            }
            if (flag == MONTH_FLAG) {
                return list.get(index) + postfix[1];
            }
            if (flag == DAY_FLAG) {
                if (getCurrentMode() == MODE_DAY) {
                    return list.get(index) + postfix[2];
                } else if (getCurrentMode() == MODE_WEEK) {
                    return list.get(index) + postfix[3];
                }

            }

            return "";
        }
    }

    /**
     * Returns the raw strings under the three wheels in year, month, day order; the month is
     * 1-based and zero-padded such as "03", and the day is plain in day mode but zero-padded in
     * week mode. An empty column yields null in its slot.
     */
    @Override
    public List<String> getDataList() {
        List<String> list = new ArrayList<>();
        String yearStr = (String)mYearAdapter.getItemNumStr(yearWheel.getCurrentItem());
        String monthStr = (String)mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem());
        String dayStr = (String)mDayAdapter.getItemNumStr(dayWheel.getCurrentItem());
        list.add(yearStr);
        list.add(monthStr);
        list.add(dayStr);
        return list;
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    /**
     * 算当前月份一共多少天，算2月闰年
     *
     */
    public static int calculateDays(int year, int month){
        // Takes a 0-based month, hence the switch on month + 1. Gregorian leap rule: 2000 is leap
        // (divisible by 400) and 1900 is not (divisible by 100 only), so calculateDays(2000, 1) is
        // 29 and calculateDays(1900, 1) is 28.
        boolean yearLeap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                if (yearLeap) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 30;
        }
    }


    /**
     * 获取某月第一个周一是多少号
     *
     * @param firstDay 这个月的第一天是周几（0为周日，1为周一）
     * @return 周一是多少号
     */
    public static int calFirstMonday(int firstDay) {
        // Day of month of the first Monday, given the weekday of the 1st in calFirstDay's
        // encoding. For a 1st falling on weekday 2 to 6 the result is 9 - firstDay: a Wednesday
        // (3) gives 6 and a Saturday (6) gives 3.
        int res;

        if (firstDay == 0) {
            res = 2;
        } else if (firstDay == 1) {
            res = 1;
        } else {
            res = 7 - firstDay + 2;
        }
        return res;
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    // 处理按天计算
    private class dayDateHelper implements DateChanger{
        /**
         * Day-mode helper: builds lists in which every calendar day up to the cutoff can be
         * selected.
         */
        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;

        /**
         * Today's date as read when the helper is built.
         */
        private int actualYear;
        private int actualMonth;
        private int actualDay;

        dayDateHelper(){
            Calendar mCurrentCalendar = Calendar.getInstance();

            actualYear = mCurrentCalendar.get(Calendar.YEAR);
            actualMonth = mCurrentCalendar.get(Calendar.MONTH);
            actualDay = mCurrentCalendar.get(Calendar.DATE);

        }

        public void setselectedDate(int year, int month, int day){
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
        }

        public int getSelectedYear(){
            return selectedYear;
        }

        public int getSelectedMonth(){
            return selectedMonth;
        }

        public int getSelectedDay(){
            return selectedDay;
        }

        @Override
        public void modifyYear(List<String> yearArray) {
            if (yearArray == null){
                return;
            }
            yearArray.clear();
            if (lastAvailableYear > minYear){
                for (int i = minYear; i <= lastAvailableYear; i++){
                    yearArray.add("" + i);
                }
            } else {
                yearArray.add(minYear + "");
            }
        }

        @Override
        public void modifyMonth(List<String> monthArray) {
            if (monthArray == null){
                return;
            }
            monthArray.clear();
            if (selectedYear < lastAvailableYear){
                for (int i = 0; i < 12; i++) {
                    if (i < 9) {
                        monthArray.add("0" + (i + 1));
                    } else {
                        monthArray.add("" +(i + 1));
                    }
                }
            } else {
                for (int i = 0; i < lastAvailableMonth + 1; i++) {
                    if (i < 9) {
                        monthArray.add("0" + (i + 1));
                    } else {
                        monthArray.add("" +(i + 1));
                    }
                }
            }
        }

        @Override
        public void modifyDay(List<String> dayArray) {
            if (dayArray == null){
                return;
            }
            dayArray.clear();

            // 如果是昨天那年昨天那月的
            if (selectedYear > lastAvailableYear) {
                for (int i = 0; i < lastAvailableDay; i++) {
                    dayArray.add((i + 1) + "" );
                }
            } else if (selectedYear == lastAvailableYear && selectedMonth >= lastAvailableMonth) {
                for (int i = 0; i < lastAvailableDay; i++) {
                    dayArray.add((i + 1) + "");
                }
            } else {
                int everyMonthDays = calculateDays(selectedYear, selectedMonth);
                for (int i = 0; i < everyMonthDays; i++) {
                    dayArray.add((i + 1) + "");
                }
            }
        }
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    // 处理昨天所在周
    private class weekDateHelper implements DateChanger{

        /**
         * Week-mode helper: the day column lists the Mondays of a month, each standing for the
         * week that starts on it.
         */
        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;

        private int actualYear;
        private int actualMonth;
        private int actualDay;

        weekDateHelper(){
            Calendar mCurrentCalendar = Calendar.getInstance();

            actualYear = mCurrentCalendar.get(Calendar.YEAR);
            actualMonth = mCurrentCalendar.get(Calendar.MONTH);
            actualDay = mCurrentCalendar.get(Calendar.DATE);
        }

        public void setselectedDate(int year, int month, int day){
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
        }

        public int getSelectedYear(){
            return selectedYear;
        }

        public int getSelectedMonth(){
            return selectedMonth;
        }

        public int getSelectedDay(){
            return selectedDay;
        }

        @Override
        public void modifyYear(List<String> yearArray) {
            if (yearArray == null){
                return;
            }
            yearArray.clear();
            if (lastAvailableYear > minYear){
                for (int i = minYear; i <= lastAvailableYear; i++){
                    yearArray.add("" + i);
                }
            } else {
                yearArray.add(minYear + "");
            }
        }

        @Override
        public void modifyMonth(List<String> monthArray) {
            if (monthArray == null){
                return;
            }
            monthArray.clear();
            if (selectedYear < lastAvailableYear){
                for (int i = 0; i < 12; i++) {
                    if (i < 9) {
                        monthArray.add("0" + (i + 1));
                    } else {
                        monthArray.add("" + (i + 1));
                    }
                }
            } else {
                for (int i = 0; i < lastAvailableMonth + 1; i++) {
                    if (i < 9) {
                        monthArray.add("0" + (i + 1));
                    } else {
                        monthArray.add("" + (i + 1));
                    }
                }
            }
        }

        /**
         * For the cutoff month or anything after it, the Mondays of the cutoff month are listed up
         * to lastAvailableDay; earlier months list their own Mondays up to their last day.
         */
        @Override
        public void modifyDay(List<String> dayArray) {
            if (dayArray == null){
                return;
            }
            dayArray.clear();

            // 判断这个月有多少天
            int everyMonthDays = 0;
            if (selectedYear > lastAvailableYear) {
                everyMonthDays = calculateDays(lastAvailableYear, lastAvailableMonth);
            } else if (selectedYear == lastAvailableYear && selectedMonth >= lastAvailableMonth) {
                everyMonthDays = calculateDays(lastAvailableYear, lastAvailableMonth);
            } else {
                everyMonthDays = calculateDays(selectedYear, selectedMonth);
            }

            // 后续处理 周一在哪一天比较好
            int must_show_monday = 0;
            int first_day_of_week = 0;
            if (selectedYear > lastAvailableYear) {
                first_day_of_week = calFirstDay(lastAvailableYear, lastAvailableMonth);
                must_show_monday = calFirstMonday(first_day_of_week);
            } else if (selectedYear == lastAvailableYear && selectedMonth >= lastAvailableMonth) {
                first_day_of_week = calFirstDay(lastAvailableYear, lastAvailableMonth);
                must_show_monday = calFirstMonday(first_day_of_week);
            } else {
                first_day_of_week = calFirstDay(selectedYear, selectedMonth);
                must_show_monday = calFirstMonday(first_day_of_week);
            }

            // In week mode getLastAvailableDate sets the cutoff to a Monday, so the clipped list
            // ends exactly on it.
            if (selectedYear > lastAvailableYear) {
                addDay(dayArray, must_show_monday, lastAvailableDay);
            } else if (selectedYear == lastAvailableYear && selectedMonth >= lastAvailableMonth) {
                addDay(dayArray, must_show_monday, lastAvailableDay);
            } else {
                addDay(dayArray, must_show_monday, everyMonthDays);
            }
        }

        /**
         * Adds every seventh day from the first Monday while it does not exceed everydays, padding
         * single digits; a 30-day month starting on a Wednesday gives "06", "13", "20", "27".
         */
        private void addDay(List<String> dayArray, int must_show_monday, int everydays){
            int temp = must_show_monday;
            while (temp <= everydays) {
                if (temp < 10) {
                    dayArray.add("0" + temp);
                } else {
                    dayArray.add(temp + "");
                }
                temp += 7;
            }
        }
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
}
