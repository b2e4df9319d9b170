package com.tencent.qmethod.protection.core;

import android.util.Log;

import com.tencent.mobileqq.pandora.IReportCallback;
import com.tencent.qmethod.privacyevent.api.PrivacyEvent;
import com.tencent.qmethod.privacyevent.data.PrivacyEventItem;
import com.tencent.qmethod.protection.api.IReporter;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import java.util.HashMap;

/**
 * Where every monitored privacy API call ends: logged and handed to the host's reporter.
 */
public class PrivacyAPICallManager {
    private static final String TAG = "PrivacyAPICallManager";

    /**
     * Pandora's own reads of device identifiers from the system are reported like monitored calls.
     */
    public static final IReportCallback PANDORA_CALLBACK =
            (module, method) -> handlePrivacyAPICall("privacy_p_" + module, method, true, null);

    public static void handlePrivacyAPICall(String api, String signature, boolean isInvoke, HashMap<String, String> extra) {
        PLog.d(TAG, "privacy api call: " + api + " " + signature + " invoke=" + isInvoke);
        IReporter reporter = PrivacyProtection.getReporter();
        if (reporter != null) {
            String stack = PrivacyProtection.getLogSystemCallStack() ? Log.getStackTraceString(new Throwable()) : null;
            reporter.report(api, signature, isInvoke, extra, stack);
        }
    }

    /**
     * A privacy event of the user (e.g. infoType "B1-3", infoName "B1-2-7") for the privacy event
     * report; calls made in the background count as background events.
     */
    public static void handlePrivacyEventReport(String infoType, String infoName, String infoDesc) {
        PrivacyEventItem item = new PrivacyEventItem.Builder()
                .infoType(infoType)
                .infoName(infoName)
                .infoDesc(infoDesc)
                .eventTime(String.valueOf(System.currentTimeMillis()))
                .build();
        PrivacyEvent.reportUserPrivacyEvent(item, !Utils.isAppOnForeground());
    }
}
