/*
 * Thin wrapper over android.util.Log. makeLogTag adds the common prefix to a tag. Each log method
 * passes msg through String.valueOf, so a null message is logged as the text null. The upper-case
 * LOG_ methods only forward to their lower-case forms.
 */
package com.evrovan.bizdev.jordan.utils;

import android.util.Log;

/**
 * App log facade over android.util.Log; tags carry a common prefix.
 */
public class BizLog {

    private static final String LOG_PREFIX = "jordan_";

    public static String makeLogTag(String str) {
        return LOG_PREFIX + str;
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void LOG_D(String tag, String msg) {
        logD(tag, msg);
    }

    public static void LOG_I(String tag, String msg) {
        logI(tag, msg);
    }

    public static void LOG_E(String tag, String msg, Throwable tr) {
        logE(tag, msg, tr);
    }
}
