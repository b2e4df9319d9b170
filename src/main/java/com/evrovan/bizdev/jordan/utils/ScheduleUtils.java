package com.evrovan.bizdev.jordan.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan schedule is 168 characters, 24 per day from Monday, one per hour: '1' serves, '0' not.
 */
public class ScheduleUtils {

    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 0 is Monday ... 6 is Sunday; other indexes give "".
     */
    public static String convertIndexToDayStr(int index) {
        if (index < 0 || index >= DAYS.length) {
            return "";
        }
        return DAYS[index];
    }

    /**
     * Exactly 24 characters, each '0' or '1'.
     */
    public static boolean isVaildScheduleOfDay(String scheduleOfDay) {
        if (scheduleOfDay == null || scheduleOfDay.length() != 24) {
            return false;
        }
        for (int i = 0; i < 24; i++) {
            char c = scheduleOfDay.charAt(i);
            if (c != '0' && c != '1') {
                return false;
            }
        }
        return true;
    }

    /**
     * Each run of '1' hours as "HH:00-HH:00", the end being the hour the run stops, e.g.
     * "000000001111000000000011" gives ["08:00-12:00", "22:00-24:00"]. An invalid day gives an
     * empty list.
     */
    public static List<String> convertDayScheduleToStr(String scheduleOfDay) {
        List<String> periods = new ArrayList<>();
        if (!isVaildScheduleOfDay(scheduleOfDay)) {
            return periods;
        }
        int start = -1;
        for (int i = 0; i <= 24; i++) {
            boolean on = i < 24 && scheduleOfDay.charAt(i) == '1';
            if (on && start < 0) {
                start = i;
            } else if (!on && start >= 0) {
                periods.add(String.format("%02d:00-%02d:00", start, i));
                start = -1;
            }
        }
        return periods;
    }
}
