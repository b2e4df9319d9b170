/*
 * Formats the current time with a SimpleDateFormat pattern chosen by the caller; the no-argument
 * form uses hours and minutes, giving text such as "09:05".
 */
package com.evrovan.bizdev.jordan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getDataTime(String pattern) {
        SimpleDateFormat dtf = new SimpleDateFormat(pattern);
        return dtf.format(new Date());
    }

    public static String getDataTime() {
        return getDataTime("HH:mm");
    }

}
