/*
 * Sends push SDK logs to logcat at info or error level; String.valueOf turns a null message into
 * the text "null", and the upper-case names only forward.
 */
package com.evrovan.bizmobile.bizpushsdk.util;

import android.util.Log;

/**
 * 推送SDK的日志，两种写法的方法名同义
 */
public class LogUtils {

    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void LOGI(String tag, String msg) {
        logI(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LOGE(String tag, String msg) {
        logE(tag, msg);
    }
}
