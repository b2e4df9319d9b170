/*
 * Routes recorded privacy events and login notifications to a single report strategy, the
 * DB-plus-memory-cache one, which the factory creates when this class loads. The first recorded
 * event starts a report loop on the DB thread that reschedules itself every
 * sPrivacyEventReportPeriod milliseconds. Each public entry point logs and returns early if
 * creating the strategy failed.
 */
package com.tencent.qmethod.privacyevent.report;

import com.tencent.qmethod.privacyevent.data.PrivacyEventItem;
import com.tencent.qmethod.privacyevent.report.api.IPrivacyEventReportStrategy;
import com.tencent.qmethod.privacyevent.report.api.StrategyMan;
import com.tencent.qmethod.privacyevent.util.PrivacyEventUtils;
import com.tencent.qmethod.protection.core.PLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Privacy Event report
 */
@SuppressWarnings("all")
public class PrivacyEventReport {

    public static final String TAG = "PrivacyEvent.PrivacyEventReport";
    // default report period 10min
    public static int sPrivacyEventReportPeriod = 10 * 60 * 1000;
    /**
     * This is resolved once, at class load. It is null if reflection failed, so every method below
     * checks it first.
     */
    private static final IPrivacyEventReportStrategy STRATEGY = ReportStrategyFactory.getStrategy(StrategyMan.DBMemoryCacheStrategy);
    /**
     * This makes sure the report loop is scheduled only once per process, however many events
     * arrive. compareAndSet keeps that true even when several threads record events at the same
     * moment.
     */
    private static final AtomicBoolean IS_STARED_REPORT = new AtomicBoolean(false);

    @SuppressWarnings("all")
    public static void onEventRecord(PrivacyEventItem eventItem, boolean isBackgroundEvent) {
        if (STRATEGY == null) {
            PLog.e(TAG, "report strategy is null", new Throwable());
            return;
        }
        // The strategy stores the event before any report is scheduled, so the first report run
        // can see it.
        STRATEGY.onEventRecord(eventItem, isBackgroundEvent);
        if (IS_STARED_REPORT.compareAndSet(false, true)) {
            // The first run comes one period after the first event, which is 10 * 60 * 1000 =
            // 600000 ms by default. The period is read at scheduling time, so a changed value
            // applies from the next scheduling.
            PrivacyEventUtils.dbThreadExecute(PrivacyEventReport::reportPrivacyEvent, (long) sPrivacyEventReportPeriod);
        }
    }

    /**
     * call this method when user login success
     *
     * @param accountID
     */
    @SuppressWarnings("all")
    public static void handleAfterLogin(String accountID) {
        if (STRATEGY == null) {
            PLog.e(TAG, "report strategy is null", new Throwable());
            return;
        }
        STRATEGY.handleAfterLogin(accountID);
    }

    /**
     * Each run reports and then schedules the next run with the period as it is at that moment.
     */
    public static void reportPrivacyEvent() {
        if (STRATEGY == null) {
            PLog.e(TAG, "report strategy is null", new Throwable());
            return;
        }
        STRATEGY.reportPrivacyEvent();
        // goto next interval
        PrivacyEventUtils.dbThreadExecute(PrivacyEventReport::reportPrivacyEvent, (long) sPrivacyEventReportPeriod);
    }

}
