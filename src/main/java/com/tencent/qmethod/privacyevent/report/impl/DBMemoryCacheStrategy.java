/*
 * Buffers logged-in privacy events in a shared in-memory map keyed by aggregation flag, and copies
 * that map into the current account's SQLite store once a minute by default. A report merges the
 * stored counts back into the map and then sends each entry. Events recorded before login go
 * straight to the public store (the helper for a null account), one row each, and handleAfterLogin
 * moves them into the account store. All map access is under one lock, and the first recorded
 * event starts the copy loop, which reschedules itself.
 */
package com.tencent.qmethod.privacyevent.report.impl;

import com.tencent.qmethod.privacyevent.api.IPrivacyEventComponent;
import com.tencent.qmethod.privacyevent.api.PrivacyEvent;
import com.tencent.qmethod.privacyevent.data.PrivacyEventInfo;
import com.tencent.qmethod.privacyevent.data.PrivacyEventItem;
import com.tencent.qmethod.privacyevent.db.PrivacyEventDBHelper;
import com.tencent.qmethod.privacyevent.report.api.IPrivacyEventReportStrategy;
import com.tencent.qmethod.privacyevent.util.PrivacyEventUtils;
import com.tencent.qmethod.privacyevent.util.SecurityUtil;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.PLog;
import com.tencent.qmethod.protection.core.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sqlite + memory update, query memory, and report
 */
public class DBMemoryCacheStrategy implements IPrivacyEventReportStrategy {

    public static final String TAG = "PrivacyEvent.DBMemoryCacheStrategy";

    /**
     * Makes sure the periodic copy loop is started only once.
     */
    private static final AtomicBoolean IS_STARTED_COPY = new AtomicBoolean(false);

    // default 1min
    public static int sCopyMemoryCacheToDBPeriod = 60 * 1000;
    /**
     * Guards sWaitingReportMap, a plain HashMap that is touched by tasks from both Utils.execute
     * and dbThreadExecute.
     */
    private static final Object lock = new Object();

    /**
     * The key is the aggregation flag built from account, info name and description. Repeats of
     * the same event for the same account therefore share one entry, whose infoCount holds the
     * total.
     */
    private static final HashMap<String, PrivacyEventInfo> sWaitingReportMap = new HashMap<>();

    @Override
    public void onEventRecord(PrivacyEventItem eventItem, boolean isBackgroundEvent) {
        // Without a component there is no account to look up. The event is dropped and the copy
        // loop is not started.
        if (PrivacyEvent.getPrivacyEventComponent() == null) {
            PLog.d(TAG, "[onEventRecord] Privacy event component is null");
            return;
        }
        String accountID = PrivacyEvent.getPrivacyEventComponent().getAccountID();
        // before login
        if (accountID == null) {
            PrivacyEventDBHelper publicDBHelper = PrivacyEventDBHelper.getInstance(PrivacyProtection.getApplicationContext(), null);
            // Pre-login events use "0" as the account part of the flag, and handleAfterLogin later
            // recomputes it with the real account. A null description is passed as "", so it gives
            // the same flag as an empty one.
            String aggFlag = SecurityUtil.getEventAggFlag("0", eventItem.infoName, eventItem.infoDesc == null ? "" : eventItem.infoDesc);
            // Each pre-login occurrence becomes its own row with count 1. The description is
            // stored as given until the login migration masks it.
            PrivacyEventUtils.dbThreadExecute(() -> publicDBHelper.insertOne(new PrivacyEventInfo(eventItem, aggFlag, 1)), 0L);
        } else {
            Utils.execute(() -> {
                handleUnRealTimeReport(eventItem, accountID, isBackgroundEvent);
            }, 0L);

        }
        // The first recorded event starts the periodic copy of the memory cache into the DB, using
        // the accountID read at each run.
        if (IS_STARTED_COPY.compareAndSet(false, true)) {
            PrivacyEventUtils.dbThreadExecute(() -> {
                copyCacheToCurrentAccountDB(getCurrentAccountID());
            }, (long) sCopyMemoryCacheToDBPeriod);
        }
    }

    @Override
    public void handleAfterLogin(String accountID) {
        // Clearing under the lock drops cached entries that were not yet copied to a store, and no
        // add on another thread can land between the clear and the scheduling below.
        synchronized (lock) {
            if (!sWaitingReportMap.isEmpty()) {
                sWaitingReportMap.clear();
            }
            PrivacyEventDBHelper publicDBHelper = PrivacyEventDBHelper.getInstance(PrivacyProtection.getApplicationContext(), null);
            PrivacyEventDBHelper currentAccountDBHelper = PrivacyEventDBHelper.getInstance(PrivacyProtection.getApplicationContext(), accountID);
            // The migration runs later on the DB thread, outside the lock.
            PrivacyEventUtils.dbThreadExecute(() -> {
                List<PrivacyEventInfo> infoList = publicDBHelper.queryAll();
                for (PrivacyEventInfo info : infoList) {
                    // The flag is recomputed from the raw description before masking, the same
                    // order handleUnRealTimeReport uses, so migrated rows get the flag this
                    // account's later events will have.
                    info.aggFlag = SecurityUtil.getEventAggFlag(accountID, info.item.infoName, info.item.infoDesc == null ? "" : info.item.infoDesc);
                    info.item.infoDesc = SecurityUtil.getSensitiveData(info.item.infoName, info.item.infoDesc);
                    currentAccountDBHelper.insertOrUpdateInfo(info);
                }
                // The public store is emptied only after every row has been written to the account
                // store.
                publicDBHelper.deleteAll();
            }, 0L);
        }
        PLog.d(TAG, "[handleAfterLogin] have copied public DB to current accountID DB");
    }

    @Override
    public void reportPrivacyEvent() {
        // With no component, nothing is read, sent or removed.
        IPrivacyEventComponent privacyEventComponent = PrivacyEvent.getPrivacyEventComponent();
        if (privacyEventComponent != null) {
            synchronized (lock) {
                // The account is read at report time, and a null account selects the public store,
                // so before login the pre-login rows are the ones reported.
                PrivacyEventDBHelper dbHelper = PrivacyEventDBHelper.getInstance(PrivacyProtection.getApplicationContext(), privacyEventComponent.getAccountID());
                List<PrivacyEventInfo> infoList = dbHelper.queryAll();
                for (PrivacyEventInfo info : infoList) {
                    // if memory cache hasn't current privacy event info
                    if (!sWaitingReportMap.containsKey(info.aggFlag)) {
                        sWaitingReportMap.put(info.aggFlag, info);
                    } else {
                        PrivacyEventInfo memoryInfo = sWaitingReportMap.get(info.aggFlag);
                        if (memoryInfo != null) {
                            // For example, a memory entry with count 2 and a stored row with the
                            // same flag and count 3 are sent as one entry with count 5.
                            memoryInfo.infoCount += info.infoCount;
                        }
                    }
                }
                // delete all db events
                dbHelper.deleteAll();
                Iterator<Map.Entry<String, PrivacyEventInfo>> iterator = sWaitingReportMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, PrivacyEventInfo> entry = iterator.next();
                    PrivacyEventInfo eventInfo = entry.getValue();
                    // An entry leaves the map only after sendEventInfo returns for it. Null values
                    // are skipped and stay in the map.
                    if (eventInfo != null) {
                        privacyEventComponent.sendEventInfo(eventInfo);
                        iterator.remove();
                    }
                }
            }
        }
    }

    @SuppressWarnings("all")
    private static void copyCacheToCurrentAccountDB(String accountID) {
        Iterator<Map.Entry<String, PrivacyEventInfo>> iterator;
        synchronized (lock) {
            PrivacyEventDBHelper dbHelper = PrivacyEventDBHelper.getInstance(PrivacyProtection.getApplicationContext(), accountID);
            iterator = sWaitingReportMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PrivacyEventInfo> entry = iterator.next();
                PrivacyEventInfo eventInfo = entry.getValue();
                if (eventInfo != null) {
                    dbHelper.insertOrUpdateInfo(eventInfo);
                }
                iterator.remove();
            }
        }
        // This is rescheduled outside the lock, and the next run reads the account ID again.
        PrivacyEventUtils.dbThreadExecute(() -> copyCacheToCurrentAccountDB(getCurrentAccountID()), (long) sCopyMemoryCacheToDBPeriod);
    }

    /**
     * Returns null when there is no component or when no user is logged in.
     */
    private static String getCurrentAccountID() {
        IPrivacyEventComponent component = PrivacyEvent.getPrivacyEventComponent();
        return component == null ? null : component.getAccountID();
    }

    /**
     * handle non real time report
     *
     * @param eventItem      event info
     * @param accountID      accountID
     * @param isBgTypeAction if it is background event
     */
    @SuppressWarnings("all")
    private static void handleUnRealTimeReport(PrivacyEventItem eventItem, String accountID, boolean isBgTypeAction) {
        PrivacyEventInfo info = null;
        synchronized (lock) {
            // not real time report add to cache
            String aggFlag = SecurityUtil.getEventAggFlag(accountID, eventItem.infoName, eventItem.infoDesc == null ? "" : eventItem.infoDesc);
            info = sWaitingReportMap.get(aggFlag);
            // On the first occurrence the entry is cached with count 1, and its description is
            // masked only after the flag has been computed from the raw text.
            if (info == null) {
                PrivacyEventInfo memoryInfo = new PrivacyEventInfo(eventItem, aggFlag, 1);
                memoryInfo.item.infoDesc = SecurityUtil.getSensitiveData(memoryInfo.item.infoName, memoryInfo.item.infoDesc);
                sWaitingReportMap.put(aggFlag, memoryInfo);
            } else if (isBgTypeAction) {
                info.infoCount++;
            }
        }
    }
}
