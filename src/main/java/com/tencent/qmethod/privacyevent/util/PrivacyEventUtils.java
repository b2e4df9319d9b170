/*
 * Hex-encodes strings and runs database work on a lazily created, scheduled single thread.
 */
package com.tencent.qmethod.privacyevent.util;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PrivacyEventUtils {
    private static ScheduledExecutorService sDbExecutor;

    /**
     * The hex of the string's UTF-8 bytes, e.g. "ab" -> "6162".
     */
    public static String encodeHexStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            // %02x on a byte prints its unsigned value in two digits, so "é" (bytes 0xC3 0xA9)
            // gives "c3a9".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * All database work runs in order on one thread.
     */
    public static synchronized void dbThreadExecute(Runnable runnable, long delayMs) {
        // Created on first use; the method is synchronized so two first callers do not make two
        // executors.
        if (sDbExecutor == null) {
            sDbExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "PrivacyEvent-db");
                // A daemon thread does not keep the process from exiting.
                thread.setDaemon(true);
                return thread;
            });
        }
        sDbExecutor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
