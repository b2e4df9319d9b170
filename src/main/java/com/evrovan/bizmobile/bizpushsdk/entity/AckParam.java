/*
 * Form fields sent to acknowledge one pushed message by uuid.
 */
package com.evrovan.bizmobile.bizpushsdk.entity;

public class AckParam {
    public String appKey;

    public String sign;

    public String deviceId;

    public String uuid;

    public String thirdParty;// 三方类型

}
