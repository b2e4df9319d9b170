/*
 * Shared constants: preference keys, the statistics host, the platform code and event tag names.
 */
package com.evrovan.bizdev.datastatistic;

public class DataSDKConst {
    /**
     * Preference key for the highest log id the server has accepted.
     */
    public static final String KEY_LAST_LOG_ID = "last_log";

    /**
     * Preference key for a stored id used when the device id lookup fails.
     */
    public static final String KEY_UUID_FOR_BACKUP = "uuid_backup";

    public static final String MOBILE_ANALYSIS_HOST = "https://stats.example";

    /**
     * Written into every ReportLog's platform field.
     */
    public static final int PLATFORM_ANDROID = 2;

    /**
     * 应用开始
     */
    public static final String TAG_APP_START = "app_start";

    /**
     * 应用结束
     */
    public static final String TAG_APP_END = "app_end";

    /**
     * 页面开始
     */
    public static final String TAG_PAGE_BEGIN = "biz_page_begin";

    /**
     * 页面结束
     */
    public static final String TAG_PAGE_END = "biz_page_end";

    /**
     * 分享行为上报
     */
    public static final String TAG_SHARE_INFO = "share_info";

    /**
     * 分享成功
     */
    public static final String TAG_SHARE_SUCCESS = "share_success";

    /**
     * Share failed.
     */
    public static final String TAG_SHARE_FAILURE = "share_failure";


}
