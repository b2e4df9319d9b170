/*
 * An immutable holder of an app's id, name and version, set once in the constructor and read by
 * getters; CollectorCore fills it with the package name, label and versionName.
 */
package com.tencent.qmethod.protection.core.collector.bean;

/**
 * The app a collector report is about.
 */
public class AppInfo {
    private final String appId;
    private final String appName;
    private final String appVersion;

    public AppInfo(String appId, String appName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
