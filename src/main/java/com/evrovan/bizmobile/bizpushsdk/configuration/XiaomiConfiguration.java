/*
 * Holds the Xiaomi push app id and app key as fixed private values exposed through getters;
 * creating an instance logs one line.
 */
package com.evrovan.bizmobile.bizpushsdk.configuration;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

/** 小米的Android推送服务的appId和appSecret */

public final class XiaomiConfiguration {

    /**
     * 小米的appId
     */
    private final String appId = "YOUR_XIAOMI_APP_ID";

    /**
     * 小米的appKey
     */
    private final String appKey = "YOUR_XIAOMI_APP_KEY";

    public XiaomiConfiguration(){
        LogUtils.logI(PushConstant.TAG_BIZ_PUSH, "XiaomiConfiguration init");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Produces text of the form XiaomiConfiguration{appId='…', appKey='…'} with both values filled
     * in.
     */
    @Override
    public String toString() {
        return "XiaomiConfiguration{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }
}
