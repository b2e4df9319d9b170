/*
 * Form fields for asking whether this device should show notifications.
 */
package com.evrovan.bizmobile.bizpushsdk.entity;

public class QueryNotifyParam {
    public String appKey;

    public String account;

    public String deviceId;

    public String sign;

    public String deviceType; // 设备类型

}
