package com.tencent.qmethod.privacyevent.data;

/**
 * A privacy event with its aggregation key and how many times it happened.
 */
public class PrivacyEventInfo {
    public final PrivacyEventItem item;
    public String aggFlag;
    public int infoCount;

    public PrivacyEventInfo(PrivacyEventItem item, String aggFlag, int infoCount) {
        this.item = item;
        this.aggFlag = aggFlag;
        this.infoCount = infoCount;
    }
}
