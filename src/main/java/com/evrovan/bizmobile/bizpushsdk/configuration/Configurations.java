/*
 * Holds the push SDK's settings in one process-wide instance reached through getInstance: app key
 * and secret, a request sign, the device id, and a Xiaomi configuration object that is created
 * with the instance and never replaced. Values start null and are set by callers; nothing here
 * derives the sign from the key and secret.
 */
package com.evrovan.bizmobile.bizpushsdk.configuration;

/**
 * 推送SDK的配置：应用的 appKey/appSecret、请求签名、设备id 以及厂商通道的配置
 */
public final class Configurations {

    private static final Configurations instance = new Configurations();

    private final XiaomiConfiguration xiaomiConfiguration = new XiaomiConfiguration();

    private String appKey;

    private String appSecret;

    private String sign;

    private String deviceId;

    private Configurations() {
    }

    public static Configurations getInstance() {
        return instance;
    }

    public XiaomiConfiguration getXiaomiConfiguration() {
        return xiaomiConfiguration;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /** md5(appKey + appSecret) */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
