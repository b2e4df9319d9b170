/*
 * Holds the four credentials that the Getui push platform issues, as final fields set once in the
 * constructor from string literals. toString renders all four values in one line.
 */
package com.evrovan.bizmobile.bizpushsdk.configuration;

import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

/**
 * Getui push configurations
 *
 */
public final class GetuiConfiguration {
    /***
     * 以下配置由个推推送平台提供
     */
    private final String getuiAppId;
    private final String getuiAppKey;
    private final String getuiAppSecret;
    private final String getuiMasterSecret;

    /**
     * Each construction writes an init line under the Biz_Push tag, so several instances give
     * several log lines; the values cannot change afterwards because the fields are final.
     */
    public GetuiConfiguration() {
        getuiAppId        = "YOUR_GETUI_APP_ID";
        getuiAppKey       = "YOUR_GETUI_APP_KEY";
        getuiAppSecret    = "YOUR_GETUI_APP_SECRET";
        getuiMasterSecret = "YOUR_GETUI_MASTER_SECRET";

        LogUtils.LOGI("Biz_Push", "GetuiConfiguration init");
    }

    public String toString() {
        return "GetuiConfiguration{" +
                "getuiAppId='" + getuiAppId + '\'' +
                ", getuiAppKey='" + getuiAppKey + '\'' +
                ", getuiAppSecret='" + getuiAppSecret + '\'' +
                ", getuiMasterSecret='" + getuiMasterSecret + '\'' +
                '}';
    }
}
