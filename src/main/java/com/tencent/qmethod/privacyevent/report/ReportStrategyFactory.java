/*
 * Builds a report strategy by reflection, from the class name that a StrategyMan constant carries,
 * using the class's public no-arg constructor.
 */
package com.tencent.qmethod.privacyevent.report;

import com.tencent.qmethod.privacyevent.report.api.IPrivacyEventReportStrategy;
import com.tencent.qmethod.privacyevent.report.api.StrategyMan;
import com.tencent.qmethod.protection.core.PLog;

/**
 * strategy factory
 */
public class ReportStrategyFactory {

    public static final String TAG = "PrivacyEvent.ReportStrategyFactory";

    @SuppressWarnings("all")
    public static IPrivacyEventReportStrategy getStrategy(StrategyMan strategy) {
        IPrivacyEventReportStrategy iStrategy = null;
        try {
            // Any failure is logged and turns into a null return. This covers a null argument, a
            // missing class, no usable constructor, or a class that does not implement the
            // interface.
            iStrategy = (IPrivacyEventReportStrategy) Class.forName(strategy.getStrategy()).newInstance();
        } catch (Exception e) {
            PLog.e(TAG, "new report strategy failed ", e);
        }
        return iStrategy;
    }
}
