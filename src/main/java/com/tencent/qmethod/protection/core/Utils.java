/*
 * Shared helpers for the privacy monitors: the foreground check, the per-call switch lookup, the
 * report params, MAC parsing and a background runner. AudioMonitor reads isAppOnForeground once,
 * passes the result to both isEnableInvokeSystemApi and getReportParam, and reports the call
 * after.
 */
package com.tencent.qmethod.protection.core;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.qmethod.protection.api.Config;
import com.tencent.qmethod.protection.api.IAppStateManager;
import com.tencent.qmethod.protection.api.IThreadExecutor;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Utils {
    private static final String TAG = "QMethodUtils";
    private static ScheduledExecutorService sExecutor;

    /**
     * The host's app-state manager decides when one was given; else the app's own process must be
     * of foreground importance.
     */
    public static boolean isAppOnForeground() {
        IAppStateManager appStateManager = PrivacyProtection.getAppStateManager();
        if (appStateManager != null) {
            return appStateManager.isAppOnForeground();
        }
        // Without a host manager or an application context the app counts as background.
        Context context = PrivacyProtection.getApplicationContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list also means background.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name is checked; processes of the
                // app with other names are skipped.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Whether the system API behind signature may run now, by its switch in ConfigManager.
     */
    public static boolean isEnableInvokeSystemApi(String api, String signature, boolean isForeground) {
        Config config = ConfigManager.getConfig(api, signature);
        // No switch, or rule normal, lets the call run; rule foreground lets it run only when
        // isForeground is true; any other rule, ban or an unknown string, blocks it.
        if (config == null || Config.RULE_NORMAL.equals(config.rule)) {
            return true;
        }
        if (Config.RULE_FOREGROUND.equals(config.rule)) {
            return isForeground;
        }
        PLog.d(TAG, "system api banned: " + api + " " + signature);
        return false;
    }

    public static HashMap<String, String> getReportParam(boolean isForeground) {
        HashMap<String, String> param = new HashMap<>();
        // Foreground is reported as "1" and background as "0".
        param.put("is_foreground", booleanToString(isForeground));
        return param;
    }

    public static String booleanToString(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * "aa:bb:cc:dd:ee:ff" to its six bytes; anything else throws.
     */
    public static byte[] convertMacStringToHex(String mac) {
        String[] parts = mac.split(":");
        if (parts.length != 6) {
            throw new IllegalArgumentException("not a MAC address: " + mac);
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Each part is parsed as hex and only its low eight bits kept: "ff" is 255 and becomes
            // byte -1, and a part that is not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * On the host's executor when one was given, else on the framework's own worker thread.
     */
    public static void execute(Runnable runnable, long delayMs) {
        IThreadExecutor executor = PrivacyProtection.getThreadExecutor();
        if (executor != null) {
            executor.execute(runnable, delayMs);
            return;
        }
        // The own executor is created once under the class lock; its daemon thread named
        // QMethod-worker does not keep the process alive.
        synchronized (Utils.class) {
            if (sExecutor == null) {
                sExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread thread = new Thread(r, "QMethod-worker");
                    thread.setDaemon(true);
                    return thread;
                });
            }
        }
        sExecutor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
