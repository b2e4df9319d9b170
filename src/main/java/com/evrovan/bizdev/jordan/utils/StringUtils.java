package com.evrovan.bizdev.jordan.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * String.format that never throws: a bad format or argument gives the fallback (which may be
     * null).
     */
    public static String safeFormat(String format, Object arg, String fallback) {
        try {
            return String.format(format, arg);
        } catch (Exception e) {
            return fallback;
        }
    }
}
