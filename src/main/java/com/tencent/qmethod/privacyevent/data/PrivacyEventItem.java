/*
 * A plain record of one user privacy event, with public fields filled in by a nested Builder whose
 * setters each return the builder for chaining.
 */
package com.tencent.qmethod.privacyevent.data;

/**
 * One privacy event of the user.
 */
public class PrivacyEventItem {
    public String infoType;
    public String infoName;
    public String infoReason;
    public String infoScene;
    public String infoDesc;
    public String eventTime;
    /**
     * Stays 0 unless actionType is set; the string fields stay null when unset.
     */
    public int actionType;
    public String privacyChannel;

    public static class Builder {
        /**
         * One item per builder: build returns this same object, so further setter calls on the
         * builder change an item already handed out.
         */
        private final PrivacyEventItem item = new PrivacyEventItem();

        public Builder infoType(String infoType) {
            item.infoType = infoType;
            return this;
        }

        public Builder infoName(String infoName) {
            item.infoName = infoName;
            return this;
        }

        public Builder infoReason(String infoReason) {
            item.infoReason = infoReason;
            return this;
        }

        public Builder infoScene(String infoScene) {
            item.infoScene = infoScene;
            return this;
        }

        public Builder infoDesc(String infoDesc) {
            item.infoDesc = infoDesc;
            return this;
        }

        public Builder eventTime(String eventTime) {
            item.eventTime = eventTime;
            return this;
        }

        public Builder actionType(int actionType) {
            item.actionType = actionType;
            return this;
        }

        public Builder privacyChannel(String privacyChannel) {
            item.privacyChannel = privacyChannel;
            return this;
        }

        /**
         * No checks are made; any field may still be null.
         */
        public PrivacyEventItem build() {
            return item;
        }
    }
}
