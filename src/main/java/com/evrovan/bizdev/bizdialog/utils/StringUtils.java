package com.evrovan.bizdev.bizdialog.utils;

/**
 * String helpers of the dialog module.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
