/*
 * Form fields for setting whether this device may be notified.
 */
package com.evrovan.bizmobile.bizpushsdk.entity;

public class UpdateNotifyParam {
    public String appKey;

    public String account;

    public String deviceId;

    public String sign;
    
    public boolean canNotify;

}
