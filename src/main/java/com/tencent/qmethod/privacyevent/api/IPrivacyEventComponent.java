package com.tencent.qmethod.privacyevent.api;

import com.tencent.qmethod.privacyevent.data.PrivacyEventInfo;

/**
 * The host side of the privacy event report: who is logged in, and where aggregated events go.
 */
public interface IPrivacyEventComponent {
    /**
     * @return the logged-in account, null before login
     */
    String getAccountID();

    void sendEventInfo(PrivacyEventInfo info);
}
