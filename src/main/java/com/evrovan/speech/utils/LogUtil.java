/*
 * Writes debug, error and warning lines to the Android log under a fixed tag, with a settable
 * prefix in front of each message. Nothing is written unless setDebug(true) has been called, and
 * null or empty messages are always dropped.
 */
package com.evrovan.speech.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    private static boolean debug = false;

    /**
     * Prepended to every message; setFileter changes it for all later log calls.
     */
    private static String fileter = "-->";

    public static void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (debug) {
            Log.d("Sogou Speech", fileter + message);
        }
    }

    public static void loge(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (debug) {
            Log.e("Sogou Speech", fileter + message);
        }
    }

    public static void logw(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (debug) {
            Log.w("Sogou Speech", fileter + message);
        }
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void setFileter(String fileter) {
        LogUtil.fileter = fileter;
    }

    public static String getFileter() {
        return fileter;
    }

    public static boolean isDebug() {
        return debug;
    }
}
