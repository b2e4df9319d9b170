/*
 * Shared constants and static state for the SDK: the log tag, the device type sent with requests,
 * vendor codes, the broadcast action and extra keys, message code numbers, and the server base
 * address with the endpoint paths joined to it. It also holds the application context that
 * BizPushManager.initConfigOnly stores.
 */
package com.evrovan.bizmobile.bizpushsdk;

import android.content.Context;

public class PushConstant {

    /**
     *  推送SDK的日志标签
     */
    public static final String TAG_BIZ_PUSH = "Biz_Push";

    /**
     * Android 设备的类型
     */
    public static int ANDROID_DEVICE_TYPE = 2;

    public static Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx) {
        PushConstant.ctx = ctx;
    }

    /**
     * Null until initConfigOnly calls setCtx, so getCtx returns null before then.
     */
    private static Context ctx;

    public static String THIRDPARTY_GETUI = "1";

    public static String THIRDPARTY_JIGUANG = "2";

    public static String THIRDPARTY_XIAOMI = "3";

    public static String THIRDPARTY_HUAWEI = "4";

    /**
     * Same action string as AbstractBizPushReceiver.RECEIVE_THROUGH_MESSAGE.
     */
    public static final String ACTION_BIZ_PUSH = "sogou.bizpush.android.GET_MSG";

    public static final String KEY_BIZ_MSG = "biz_msg";

    public static final String KEY_BACKUP_UUID = "backup_uuid";

    public static final int MSG_QUERY_NOTIFY_ON = 300;
    public static final int MSG_QUERY_NOTIFY_OFF = 301;
    public static final int MSG_UPDATE_NOTIFY_SUCCESS = 310;
    public static final int MSG_UPDATE_NOTIFY_FAIL = 311;

    /**
     * 公共域名
     */
    public static String PREFIX_URL = getBizNotifyUrl();

    /**
     * 获取后台服务的公共域名
     * @return 后台服务的公共域名
     */
    public static String getBizNotifyUrl(){
         return "http://push-service.example";
    }

    /**
     * 查询后台服务是否需要发送推送的地址
     */
    public static final String QUERY_NOTIFY_STATUS_URL = "/sdk/notify/queryNeedNotify.do";

    /**
     * 更新后台服务是否需要发送推送的地址
     */
    public static final String UPDATE_NOTIFY_STATUS_URL = "/sdk/notify/updateNeedNotify.do";

    /**
     * 用户绑定手机设备的地址
     */
    public static final String BIND_URL = "/sdk/notify/bind.do";

    /**
     * 用户解除绑定手机设备的地址
     */
    public static final String UNBIND_URL = "/sdk/notify/unbind.do";

    /**
     * 回调通知消息到达的地址
     */
    public static final String ACK_NOTIFY_URL = "/sdk/notify/ack.do";

}
