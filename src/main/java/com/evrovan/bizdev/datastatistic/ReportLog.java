/*
 * One statistic event as sent to the server: event name, page, device and user details, free-form
 * content and app identity. The constructor fills app id and key, device id, platform, app
 * version, device model, OS version and timestamp from the SDK singleton and SPUtils, so it needs
 * init to have run.
 */
package com.evrovan.bizdev.datastatistic;

import android.os.Build;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

public class ReportLog {

    public String event;

    public int logType;

    public String page;

    public int platform;

    public String appVersion;

    public String version;

    public DeviceInfo deviceInfo = new DeviceInfo();

    public UserInfo userInfo = new UserInfo();

    public String clientIP;

    public Object content;

    public int appId;

    public String appKey;

    public long logTime; // 单位为毫秒 长整型

    public ReportLog() {
        appId = DataStatisticSDK.getSingleton().getAppId();
        appKey = DataStatisticSDK.getSingleton().getAppKey();
        deviceInfo.deviceId = SPUtils.getDeviceId();
        platform = DataSDKConst.PLATFORM_ANDROID;
        // A failure here, such as null package info, leaves the rest of this block unset,
        // including logTime, which stays 0.
        try {
            appVersion = SPUtils.getPackageInfo().versionName;
            deviceInfo.deviceModel = DeviceInfoMonitor.getModel();
            // Example: release 13 with SDK level 33 gives "13_33".
            deviceInfo.osVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
            logTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "event: " + event + ", page: " + page;
    }

    public static class PageInfo {
        public String title;
    }

    static class DeviceInfo {
        public String deviceModel;

        public String osVersion;

        public String deviceId;
    }

    static class UserInfo {
        public String role;

        public String userId;

        public String userName;

        public String agentId;

        public String agentName;
    }
}
