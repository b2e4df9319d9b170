package com.tencent.qmethod.privacyevent.report.api;

import com.tencent.qmethod.privacyevent.data.PrivacyEventItem;

/**
 * How privacy events are kept until they are reported.
 */
public interface IPrivacyEventReportStrategy {
    void onEventRecord(PrivacyEventItem eventItem, boolean isBackgroundEvent);

    void handleAfterLogin(String accountID);

    void reportPrivacyEvent();
}
