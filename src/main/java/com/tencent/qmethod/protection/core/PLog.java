/*
 * Each level looks up PrivacyProtection.getLog() anew on every call, so a logger set after startup
 * takes effect at once, and logging before one is set still reaches logcat.
 */
package com.tencent.qmethod.protection.core;

import android.util.Log;

import com.tencent.qmethod.protection.api.ILogger;
import com.tencent.qmethod.protection.api.PrivacyProtection;

/**
 * The framework's log: to the host's logger when one was given at init, else to logcat.
 */
public class PLog {

    public static void d(String tag, String msg) {
        ILogger log = PrivacyProtection.getLog();
        if (log != null) {
            log.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        ILogger log = PrivacyProtection.getLog();
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * The throwable is passed to either sink unchanged.
     */
    public static void e(String tag, String msg, Throwable e) {
        ILogger log = PrivacyProtection.getLog();
        if (log != null) {
            log.e(tag, msg, e);
        } else {
            Log.e(tag, msg, e);
        }
    }
}
