/*
 * Holds the Huawei push app id and secret as public final fields fixed in the constructor, which
 * also logs its creation.
 */
package com.evrovan.bizmobile.bizpushsdk.configuration;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

/** 华为的Android推送服务的appId和appSecret */

public final class HuaweiConfiguration{

    public final String appId;

    public final String appSecret;

    public HuaweiConfiguration(){
        appId = "YOUR_HUAWEI_APP_ID";
        appSecret = "";
        LogUtils.logI(PushConstant.TAG_BIZ_PUSH, "HuaweiConfiguration init");
    }

}
