/*
 * Counts up from 1 within each process; the atomic increment gives concurrent callers distinct
 * ids.
 */
package com.evrovan.bizdev.jordan.common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送通知的id，每条通知一个新的id，互不覆盖
 */
public class NotificationID {

    private static final AtomicInteger id = new AtomicInteger(0);

    public static int getID() {
        return id.incrementAndGet();
    }
}
