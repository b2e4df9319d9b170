/*
 * Holds the platform, app and SDK fields that identify a report and turns them into a URL query
 * string. The platform is fixed at construction and the SDK name and version are constants. The
 * app fields stay null until setAppInfo copies them from an AppInfo.
 */
package com.tencent.qmethod.protection.core.collector.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CollectorReportItem {

    private final String sdkName;
    private final String sdkVersionName;
    private final String platform;

    private String appId;
    private String appName;
    private String appVersion;

    public CollectorReportItem(String platform) {
        this.platform = platform;
        this.sdkName = "PrivacyProtection";
        this.sdkVersionName = "0.3.3";
    }

    /**
     * appInfo must not be null. A second call overwrites all three app fields.
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appId = appInfo.getAppId();
        this.appName = appInfo.getAppName();
        this.appVersion = appInfo.getAppVersion();
    }

    /**
     * join the collector report item without "?" at start
     * @return params string like "platform=...&app_id=...&app_version=...&app_name=...&sdk_name=...&sdk_version=..."
     */
    public String toUrlParams() {
        // Platform and app values are percent-encoded, while the constant SDK name and version are
        // appended raw. Before setAppInfo, String.valueOf turns null into the text "null", which
        // gives for example "app_id=null".
        StringBuilder sb = new StringBuilder();
        sb.append("platform=").append(encode(platform))
            .append("&").append("app_id=").append(encode(appId))
            .append("&").append("app_version=").append(encode(appVersion))
            .append("&").append("app_name=").append(encode(appName))
            .append("&").append("sdk_name=").append(sdkName)
            .append("&").append("sdk_version=").append(sdkVersionName);
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw text, unencoded.
            return String.valueOf(value);
        }
    }
}
