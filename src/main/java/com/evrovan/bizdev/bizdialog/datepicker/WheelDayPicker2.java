/*
 * Shows a three-wheel year, month and day picker whose choices stop at a last available date:
 * yesterday, or today plus a given number of days. The constructors must run in order: fix that
 * last date, add the three wheels as child views, fill the string lists through the inner
 * DayModeHelper, then attach DayTextAdapter instances that hold those same lists. When a wheel
 * finishes scrolling, the code re-reads the selected strings into mCurrentYear/Month/Day. A year
 * change rebuilds the month and day lists, and a month change rebuilds the day list. changeToDate
 * moves all three wheels at once, clamping to the last date, and getDataList reads back the three
 * raw strings.
 */
package com.evrovan.bizdev.bizdialog.datepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrovan.bizdev.bizdialog.R;
import com.evrovan.bizdev.bizdialog.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 三级联动日期选择器
 * 相对于出生日期， 只加载年月日   最后一个日期是关键点：不能超过最后可选日期
 */
public class WheelDayPicker2 extends AbstractDatePicker {

    /**
     * Latest date the wheels may offer, with the month zero-based as Calendar.MONTH gives it;
     * modifyYear, modifyMonth and modifyDay trim their lists against these three values.
     */
    private int lastAvailableYear;
    private int lastAvailableMonth;
    private int lastAvailableDay;

    private DayModeHelper dayModeHelper;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private DayTextAdapter mYearAdapter;
    private DayTextAdapter mMonthAdapter;
    private DayTextAdapter mDayAdapter;

    /**
     * Each list is one instance shared with its adapter: the init* methods and the helper clear
     * and refill it in place, and setList hands the same reference back before each refresh.
     */
    private List<String> yearArray = new ArrayList<>();
    private List<String> monthArray = new ArrayList<>();
    private List<String> dayArray = new ArrayList<>();

    /**
     * Month is zero-based here, while the wheel strings are one-based; a value of 0 is also what a
     * failed parse in the change methods leaves behind.
     */
    private int mCurrentYear = 0;
    private int mCurrentMonth = 0;
    private int mCurrentDay = 0;

    /**
     * Only calls the superclass; none of the init steps run, so the helper, wheels and adapters
     * stay null with this constructor.
     */
    public WheelDayPicker2(Context context) {
        super(context);
    }

    /**
     * The last date has to be set before initData, because the helper's modify methods read it.
     * initView has to run before initAdapter, which attaches adapters to the wheels it creates.
     */
    public WheelDayPicker2(Context context, int type) {
        super(context, type);
        getLastAvailableDate(); 			// 昨天
        initView(context);
        initData();
        initAdapter(context);
    }

    /**
     * maxOffsetDay -1 and 0 both mean yesterday, and a positive value means that many days after
     * now. Any other negative value sets nothing, so the three last-available fields stay 0.
     */
    public WheelDayPicker2(Context context, int type, int maxOffsetDay) {
        super(context, type);
        getLastAvailableDate(maxOffsetDay);  // 限定最大天数
        initView(context);
        initData();
        initAdapter(context);
    }

    private void getLastAvailableDate(int maxOffsetDay) {
        if (maxOffsetDay == -1) { // 到当前日期（昨天）
            getLastAvailableDate();
        } else if (maxOffsetDay == 0) { // 同样到昨天
            getLastAvailableDate();
        } else if (maxOffsetDay > 0) {
            //获取 maxOffsetDay 天之后的日期信息
            Date today = new Date();
            // The 24L makes the product a long so it cannot overflow int: 30 days is 2,592,000,000
            // ms, above the int maximum of 2,147,483,647.
            Date lastDate = new Date(today.getTime() + maxOffsetDay * 24L * 3600 * 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastDate);
            lastAvailableYear = calendar.get(Calendar.YEAR);
            lastAvailableMonth = calendar.get(Calendar.MONTH); //[0,11]
            lastAvailableDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * 获取昨天的日期
     */
    private void getLastAvailableDate() {
        Calendar calendar = Calendar.getInstance(); // by default it is today's date
        // Adding -1 to DAY_OF_YEAR rolls back across month and year edges, so the first of January
        // becomes the last day of December of the year before.
        calendar.add(Calendar.DAY_OF_YEAR, -1); 	// get yesterday's date

        lastAvailableYear = calendar.get(Calendar.YEAR);
        lastAvailableMonth = calendar.get(Calendar.MONTH); 	//[0,11]
        lastAvailableDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void initView(Context context) {
        // With width 0 the weights split the row 1.3 : 1.0 : 2.0, so the day wheel gets about
        // 2/4.3 of the width.
        LinearLayout.LayoutParams yearParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.3f);
        yearParam.gravity = Gravity.CENTER_VERTICAL;
        yearWheel = new WheelView(context);
        yearWheel.setLayoutParams(yearParam);
        LinearLayout.LayoutParams monthParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        monthParam.gravity = Gravity.CENTER_VERTICAL;
        monthWheel = new WheelView(context);
        monthWheel.setLayoutParams(monthParam);
        LinearLayout.LayoutParams dayParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
        dayParam.gravity = Gravity.CENTER_VERTICAL;
        dayWheel = new WheelView(context);
        dayWheel.setLayoutParams(dayParam);

        // 按照年、月、日的顺序
        addView(yearWheel);
        addView(monthWheel);
        addView(dayWheel);

    }

    /**
     * 初始化数据:首先获取了当前系统的时间
     */
    @Override
    public void initData() {
        // The helper is created before any list is filled, because every modify call below goes
        // through it.
        dayModeHelper = new DayModeHelper();

        // These values for today are set only for a moment: the reads from the helper at the end
        // of this method replace them with the last available date.
        initCurrentDateInfo();

        //设置默认时间
        dayModeHelper.setSelectedDate(lastAvailableYear, lastAvailableMonth, lastAvailableDay);

        // With the selected date equal to the last date, months run from "01" to
        // lastAvailableMonth+1, and days from "01" to lastAvailableDay. For example, month index 2
        // and day 10 give three months and ten days.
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
        // 添加年份适配器
        mYearAdapter = new DayTextAdapter(context, yearArray, 0, 21, 18);
        // The adapter keeps a reference to yearArray, not a copy, so later refills of the list
        // show up once setViewAdapter is called again.
        mYearAdapter.setFlag(DayTextAdapter.YEAR_FLAG);
        yearWheel.setVisibleItems(6);
        yearWheel.setViewAdapter(mYearAdapter);
        // The index comes from the year minus 2016 and not from a search of yearArray, so it
        // points at mCurrentYear only when the list begins at 2016.
        yearWheel.setCurrentItem(findCurrentYearIndex());
        // 添加月份适配器
        mMonthAdapter = new DayTextAdapter(context, monthArray, 0, 21, 18);
        mMonthAdapter.setFlag(DayTextAdapter.MONTH_FLAG);
        monthWheel.setVisibleItems(6);
        monthWheel.setViewAdapter(mMonthAdapter);
        // monthArray always starts at "01", so zero-based month m sits at index m; for example,
        // month 2 selects "03".
        monthWheel.setCurrentItem(mCurrentMonth);
        // 添加日的适配器，使用的同一个类
        mDayAdapter = new DayTextAdapter(context, dayArray, 0, 21, 18);
        mDayAdapter.setFlag(DayTextAdapter.DAY_FLAG);
        dayWheel.setVisibleItems(6);
        dayWheel.setViewAdapter(mDayAdapter);
        try {
            // Day d sits at index d-1 in dayArray, so this picks that entry. For example,
            // day 15 gives index 14, which is "15". A day of 0 or 1 gives index 0.
            int dayIndex = (mCurrentDay > 0) ? (mCurrentDay - 1) : 0;
            dayWheel.setCurrentItem(dayIndex);
        } catch (Exception e) {
            dayWheel.setCurrentItem(0);
        }

        // Work happens only when scrolling finishes. A year change rebuilds months and then days,
        // a month change rebuilds days, and a day change only records the value.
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

    /**
     * Calendar.MONTH is zero-based, so January gives 0 and December gives 11.
     */
    private void initCurrentDateInfo() {
        Calendar cal = Calendar.getInstance();    //获得当前时间
        mCurrentYear = cal.get(Calendar.YEAR);
        mCurrentMonth = cal.get(Calendar.MONTH); //[0,11]
        mCurrentDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Clearing in place, and not building a new list, keeps the adapters' references pointing at
     * the data that the helper refills next.
     */
    private void initYear() {
        if (yearArray == null) {
            yearArray = new ArrayList<>() ;
        }
        yearArray.clear();

    }

    private void initMonth() {
        if (monthArray == null) {
            monthArray = new ArrayList<>() ;
        }
        monthArray.clear();
    }

    private void initDay() {
        if (dayArray == null) {
            dayArray = new ArrayList<>() ;
        }
        dayArray.clear();
    }

    /**
     * The firstDayInWeek argument is not read; the method only empties dayArray.
     */
    public void initWeeks(int firstDayInWeek) {	//0-6 : 周日 - 周六
        if (dayArray == null) {
            dayArray = new ArrayList<>() ;
        }
        dayArray.clear();
    }

    /**
     * 获取1号是星期几
     */
    private int calFirstDay(int month) {
        // cal.set keeps the current time of day and changes only the date to the first of the
        // given month in mCurrentYear.
        Calendar cal = Calendar.getInstance();
        cal.set(mCurrentYear, month, 1);
        int ret = cal.get(Calendar.DAY_OF_WEEK)+6; 				//1-7 : 周日 - 周六
        return ret % 7;											//0-6 : 周日 - 周六
    }

    // 与默认的星期是 从周日到周六[1,7]， 修改成从周日到周六 [0,6]
    public static int calFirstDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        // Worked mapping: Monday 2 gives (2+6)%7 = 1, and Saturday 7 gives 13%7 = 6.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // week 周日 1, 周一 2, 周二 3, 周三 4, 周四 5, 周五 6, 周六 7
        // 计算1日是星期几
        return (week + 6) % 7; //星期日 0，星期一 1，...
    }


    /**
     * 当年月发生变化时，引起的日期变化
     */
    private void changeYear(WheelView wheel) {
        // A year that cannot be parsed becomes 0. Only the month and day lists are rebuilt: a move
        // to the last available year shrinks the month list, and changeYear(0) then puts both the
        // month and day wheels back on their first entries.
        if (wheel != null && mYearAdapter != null) {
            try {
                mCurrentYear = Integer.parseInt((String)mYearAdapter.getItemNumStr(wheel.getCurrentItem())) ;
            } catch (Exception ex) {
                mCurrentYear = 0;
            }

            // The month and day passed here are the ones from before the change; modifyMonth only
            // reads selectedYear.
            dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            initMonth();
            dayModeHelper.modifyMonth(monthArray);

            mMonthAdapter.setList(monthArray);
            monthWheel.setViewAdapter(mMonthAdapter);

            changeYear(0);
        }
    }

    /**
     * The year argument is ignored; the call always resets the month wheel to index 0 through
     * changeMonth(0).
     */
    private void changeYear(int year) {
            changeMonth(0);
    }
    /**
     * The year is read again from yearWheel, so the day list is built for the year currently
     * shown. The month string "01".."12" minus 1 gives a zero-based month. If either parse fails,
     * the month becomes 0; if only the month parse fails, the new year is kept.
     */
    private void changeMonth(WheelView wheel) {
        if(wheel != null && mMonthAdapter != null) {
            try {
                mCurrentYear = Integer.parseInt((String)mYearAdapter.getItemNumStr(yearWheel.getCurrentItem()));
                mCurrentMonth = Integer.parseInt((String)mMonthAdapter.getItemNumStr(wheel.getCurrentItem())) - 1;
            } catch(Exception ex) {
                mCurrentMonth = 0;
            }

            dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
            // Moving to index 0 first keeps the wheel inside the rebuilt list, which can be
            // shorter: index 30 ("31") does not exist in a 30-day month.
            dayWheel.setCurrentItem(0);
            initDay();
            dayModeHelper.modifyDay(dayArray);

            mDayAdapter.setList(dayArray);
            dayWheel.setViewAdapter(mDayAdapter);

            // Index 0 holds "01", so after any month change mCurrentDay becomes 1.
            changeDay(0);
        }
    }

    /**
     * The month is read back from the wheel after setCurrentItem, so mCurrentMonth matches the
     * entry the wheel shows. The year is not read again, and mCurrentYear is used as it stands.
     */
    private void changeMonth(int month) {
        if (monthWheel != null && mMonthAdapter != null) {
            try {
                monthWheel.setCurrentItem(month);
                mCurrentMonth = Integer.parseInt((String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem())) - 1;
            } catch (Exception ex) {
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
    }

    /**
     * Nothing depends on the day, so it is only recorded, and no list is rebuilt.
     */
    private void changeDay(WheelView wheel) {
        if (wheel != null && mDayAdapter != null) {
            try {
                mCurrentDay = Integer.parseInt((String) mDayAdapter.getItemNumStr(wheel.getCurrentItem()));
            } catch (Exception ex) {
                mCurrentDay = 0;
            }
            dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

        }
    }

    private void changeDay(int day) {
        if (dayWheel != null && mDayAdapter != null) {
            try {
                dayWheel.setCurrentItem(day);
                mCurrentDay = Integer.parseInt((String) mDayAdapter.getItemNumStr(dayWheel.getCurrentItem()));
            } catch (Exception ex) {
                mCurrentDay = 0;
            }
            dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);
        }
    }

    // 设置默认日期，月份为 [1,12]
    public void changeToDate(String date_year, String date_month, String date_day) {
        // All three strings are parsed before any field is assigned, so a string that is not a
        // number throws first and leaves the picker unchanged.
        try {
            int year = Integer.parseInt(date_year);
            int month = Integer.parseInt(date_month);
            int day = Integer.parseInt(date_day);

            // The incoming month is one-based; for example, "06" becomes 5.
            mCurrentYear = year;
            mCurrentMonth = month - 1;
            mCurrentDay = day;
            // 首先更新当前日期数据
            dayModeHelper.setSelectedDate(mCurrentYear, mCurrentMonth, mCurrentDay);

            // 更新年、月、日数据
            initYear();
            initMonth();
            initDay();
            // The lists are rebuilt for the requested date, which may lie past the last available
            // date; in that case the month and day lists are cut off at the last date.
            dayModeHelper.modifyYear(yearArray);
            dayModeHelper.modifyMonth(monthArray);
            dayModeHelper.modifyDay(dayArray);

            // 初始化年、月、日的适配器
            mYearAdapter.setList(yearArray);
            // setViewAdapter 就相当于 notifyDataSetChanged
            yearWheel.setViewAdapter(mYearAdapter);
            mMonthAdapter.setList(monthArray);
            monthWheel.setViewAdapter(mMonthAdapter);
            mDayAdapter.setList(dayArray);
            dayWheel.setViewAdapter(mDayAdapter);

            // 设置当前滚轮位置
            if (mCurrentYear > lastAvailableYear) {
                int lastYearIndex = findYear("" + lastAvailableYear);
                yearWheel.setCurrentItem(lastYearIndex);
            } else {
                // findYear compares exact strings, so a year missing from the list, such as one
                // before minYear, falls back to the last index, which is the latest year.
                int yearIndex = findYear(date_year);
                yearWheel.setCurrentItem(yearIndex);
            }

            if (mCurrentYear > lastAvailableYear) {
                int lastMonthIndex = findMonth("" + (lastAvailableMonth + 1));
                monthWheel.setCurrentItem(lastMonthIndex);
            } else if (mCurrentYear == lastAvailableYear) {
                // In the last year, any month at or past the last month shows the last month;
                // earlier months are found in the full list.
                if (mCurrentMonth >= lastAvailableMonth) {
                    int lastMonthIndex = findMonth("" + (lastAvailableMonth + 1));
                    monthWheel.setCurrentItem(lastMonthIndex);
                } else {
                    int monthIndex = findMonth(date_month);
                    monthWheel.setCurrentItem(monthIndex);
                }
            } else {
                int monthIndex = findMonth(date_month);
                monthWheel.setCurrentItem(monthIndex);
            }

            if (mCurrentYear > lastAvailableYear) {
                int lastDayIndex = findDay("" + lastAvailableDay);
                dayWheel.setCurrentItem(lastDayIndex);
            } else if (mCurrentYear == lastAvailableYear) {
                // When the month equals the last month, the day list stops at lastAvailableDay, so
                // a later day is not found and findDay returns the last index. For example, with
                // last day 10, day 20 gives "10".
                if (mCurrentMonth > lastAvailableMonth) {
                    int lastDayIndex = findDay("" + lastAvailableDay);
                    dayWheel.setCurrentItem(lastDayIndex);
                } else {
                    int dayIndex = findDay(date_day);
                    dayWheel.setCurrentItem(dayIndex);
                }
            } else {
                int dayIndex = findDay(date_day);
                dayWheel.setCurrentItem(dayIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 从 yearArray 中找到 targetYear 的位置，默认是 yearArray 的最后一个
     */
    private int findYear(String targetYear) {
        // 如果没有传入值，则显示已有年份的最后一个年份
        int index = yearArray.size() - 1;
        // An empty target returns the last index, which is the latest year, because modifyYear
        // fills the years in ascending order.
        if (StringUtils.isEmpty(targetYear)) {
            return index;
        }
        for (int i = 0; i < yearArray.size(); i++) {
            if (targetYear.equals(yearArray.get(i))) {
                index = i;
                break;
            }
        }
        return index;

    }

    /**
     * Months are compared as numbers, so "3" and "03" match. A target that cannot be parsed makes
     * every iteration throw, and the index stays at the last entry.
     */
    private int findMonth(String targetMonth) {
        int index = monthArray.size()-1; // 让默认值是最后一个值
        if (StringUtils.isEmpty(targetMonth)) {
            return index;
        }
        for (int i = 0; i < monthArray.size(); i++) {
            try {
                int curMonth = Integer.parseInt(monthArray.get(i)) ;
                int targetMonthValue = Integer.parseInt(targetMonth);
                if (curMonth == targetMonthValue) {
                    index = i;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return index;
    }
    /**
     * This works like findMonth: a numeric match, and a fall back to the last index when the day
     * is missing or cannot be parsed.
     */
    private int findDay(String targetDay) {
        int index = dayArray.size()-1; // 让默认值是最后一个值
        if (StringUtils.isEmpty(targetDay)) {
            return index;
        }
        for (int i = 0; i < dayArray.size(); i++) {
            try {
                int curDay = Integer.parseInt(dayArray.get(i)) ;
                int targetDayValue = Integer.parseInt(targetDay);
                if (curDay == targetDayValue) {
                    index = i;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return index;
    }
    private int findCurrentYearIndex() {
        // For example, 2019 gives 3, and any year up to 2016 gives 0.
        int year = mCurrentYear - 2016; // 默认从 2016 开始
        if (year > 0) {
            return year;
        }
        return 0;
    }

    @Override
    public List<String> getDataList() {
        // The raw list strings are returned without the suffix: the year as plain digits, and the
        // month and day one-based and two-digit, such as "03". An entry is null when its list is
        // empty.
        List<String> dataList = new ArrayList<>();
        String year = (String) mYearAdapter.getItemNumStr(yearWheel.getCurrentItem());
        String month = (String) mMonthAdapter.getItemNumStr(monthWheel.getCurrentItem());
        String day = (String) mDayAdapter.getItemNumStr(dayWheel.getCurrentItem());
        dataList.add(year);
        dataList.add(month);
        dataList.add(day);

        return dataList;
    }

    // month [0,11]
    public static int calculateDays(int year, int month) {
        // The month is zero-based, so 1 is added to match the case labels. For example, 2024 with
        // month 1 gives 29, 2023 with month 1 gives 28, and month 3 (April) falls to the default
        // of 30.
        int days = 28;
        int leapYearFlag = (year % 4 == 0 && year % 100 != 0) ? 1 : 0;
        switch (month + 1) {
            case 1://JANUARY:
            case 3://MARCH:
            case 5://MAY:
            case 7://JULY:
            case 8://AUGUST:
            case 10://OCTOBER:
            case 12://DECEMBER:
                days = 31;
                break;
            case 2://FEBRUARY:
                days = (leapYearFlag == 1) ? 29 : 28;
                break;
            default:
                days = 30;
                break;
        }
        return days;
    }

    /**
     *  以星期一为开头一周的第一天
     *  firstDay = 0: 1号是周日
     *  firstDay = 1: 1号是周一
     *  返回本月第一个周一是几号
     */
    public static int calFirstMonday(int firstDay) {
        // firstDay runs from 0 (Sunday) to 6 (Saturday), and each branch overwrites this starting
        // value. For example, 3 (Wednesday) gives 7-3+2 = 6, and 6 (Saturday) gives 3.
        int enoughDay = 2; //1号是周日，则2号是新的一周的第一天
        if (firstDay == 0) { //1号是周日
            enoughDay = 2;
        } else if (firstDay == 1) { //1号是周一
            enoughDay = 1;
        } else {
            enoughDay = 7 - firstDay + 2;
        }
        return enoughDay;
    }

    /**
     * @ClassName: DayModeHelper
     * @Description: 设置特定类型的时间数据的辅助类
     */
    private class DayModeHelper implements DateChanger {

        /**
         * actual* hold today's date from the constructor. selected* hold the date that the month
         * and day lists are built for, with the month zero-based.
         */
        private int actualYear;
        private int actualMonth;
        private int actualDay;
        private int selectedYear;
        private int selectedMonth;
        private int selectedDay;

        DayModeHelper() {
            Calendar rightNow = Calendar.getInstance();
            actualYear = rightNow.get(Calendar.YEAR);
            actualMonth = rightNow.get(Calendar.MONTH);
            actualDay = rightNow.get(Calendar.DAY_OF_MONTH);
        }


        public void setSelectedDate(int year, int month, int day) {
            selectedYear = year;
            selectedMonth = month; //[0,11]
            selectedDay = day;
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
        public void modifyYear(List<String> years) {
            // The years run from minYear to lastAvailableYear inclusive, in ascending order; for
            // example, 2016 to 2019 gives four entries. If the last year is not past minYear, the
            // list holds minYear alone.
            if (years == null) return;
            years.clear();
            if (lastAvailableYear <= WheelDayPicker2.this.minYear) {
                years.add("" + WheelDayPicker2.this.minYear);
                return;
            }
            for(int i = WheelDayPicker2.this.minYear; i <= lastAvailableYear; i++) {
                years.add("" + i);
            }
        }

        @Override
        public void modifyMonth(List<String> months) {
            // Earlier years get all twelve months. The last year, or any later one, gets "01" up
            // to lastAvailableMonth+1. The index i < 9 pads with a zero, so i 8 gives "09" and i 9
            // gives "10".
            if (months == null) return;
            months.clear();
            if (selectedYear < lastAvailableYear) { // 之前的年份，可以指定全部的月
                for(int i = 0; i < 12; i ++) {
                    if (i < 9) {
                        months.add("0"+(i+1));
                    } else {
                        months.add("" + (i + 1));
                    }
                }
            } else {
                for(int i = 0; i < lastAvailableMonth + 1; i++) {
                    if (i < 9) {
                        months.add("0"+(i+1));
                    } else {
                        months.add("" + (i + 1));
                    }
                }
            }
        }

        @Override
        public void modifyDay(List<String> days) {
            // A later year, or the last year at or past the last month, gives days
            // 1..lastAvailableDay. An earlier month or earlier year gives the full month length
            // from calculateDays. For example, month 1 of 2024 gives 29 entries.
            if (days == null) return;
            days.clear();
            if (selectedYear > lastAvailableYear) {
                for(int i = 0; i < lastAvailableDay; i++) {
                    if (i < 9) {
                        days.add("0" + (i + 1));
                    } else {
                        days.add("" + (i + 1));
                    }
                }
            } else if (selectedYear == lastAvailableYear) {
                if (selectedMonth < lastAvailableMonth) {
                    int max = calculateDays(selectedYear, selectedMonth);
                    for(int i = 0; i < max; i++) {
                        if (i < 9) {
                            days.add("0" + (i + 1));
                        } else {
                            days.add("" + (i + 1));
                        }
                    }
                } else {
                    for(int i = 0; i < lastAvailableDay; i++) {
                        if (i < 9) {
                            days.add("0" + (i + 1));
                        } else {
                            days.add("" + (i + 1));
                        }
                    }
                }
            } else { // 之前的年份
                int max = calculateDays(selectedYear, selectedMonth);
                for(int i = 0; i < max; i++) {
                    if (i < 9) {
                        days.add("0" + (i + 1));
                    } else {
                        days.add("" + (i + 1));
                    }
                }
            }
        }
    }

    /**
     * @ClassName: DayTextAdapter
     * @Description: 针对日期的特有数据自定义适配器
     */
    private class DayTextAdapter extends AbstractWheelTextAdapter {

        /**
         * Each flag is also an index into postfix; WEEK_FLAG has an entry there, but getItemText
         * returns "" for it.
         */
        public static final int YEAR_FLAG = 0;
        public static final int MONTH_FLAG = 1;
        public static final int DAY_FLAG = 2;
        public static final int WEEK_FLAG = 3;

        private List<String> list;
        private String[] postfix = {"年", "月", "日", "(周一-周日)"};

        private int flag;

        protected DayTextAdapter(Context context, List<String> list, int currentItem,
                                 int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, maxsize, minsize);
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
         * This returns the stored string with no suffix, or null for an empty list; an index out
         * of range throws from list.get, which the change methods catch.
         */
        protected CharSequence getItemNumStr(int index) {
            if (list != null && list.size() > 0) {
                return list.get(index);
            }
            return null;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The suffix is appended for display; for example, "03" with MONTH_FLAG shows as
            // "03月".
            if (flag == YEAR_FLAG) {
                return list.get(index) + postfix[YEAR_FLAG];
            } else if (flag == MONTH_FLAG) {
                return list.get(index) + postfix[MONTH_FLAG];
            } else if (flag == DAY_FLAG) {
                return list.get(index) + postfix[DAY_FLAG];
            }

            return "";
        }

    }
}
