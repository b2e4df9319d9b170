/*
 * Form fields for binding an account and device to the push server, with one registration id field
 * per vendor channel.
 */
package com.evrovan.bizmobile.bizpushsdk.entity;

public class BindParam {
    public String appKey;

    public String sign;

    public String account;

    public String deviceType; // 设备类型

    public String deviceId;// 唯一识别码

    public String huaweiRegId;// 华为用户唯一id

    public String getuiClientId;// 个推用户唯一id

    public String xiaomiRegId;// 小米用户唯一id
    
    public String vendor; // 厂商
}
