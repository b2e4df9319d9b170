/*
 * Base receiver that apps extend to get push events. onReceive reads a BizPushMessage from the
 * "msg" extra and dispatches on the intent action to the pass-through, clicked or arrived
 * callback; BizPushMessageProvider's broadcasts feed it. Pass-through messages are first
 * acknowledged to the server on a background thread using the Configurations values. Any exception
 * from reading the extra or from a callback goes to onError.
 */
package com.evrovan.bizmobile.bizpushsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.configuration.Configurations;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;
import com.evrovan.bizmobile.bizpushsdk.util.NetUtils;
import java.net.URLEncoder;

public abstract class AbstractBizPushReceiver extends BroadcastReceiver {

    private final static String TAG = "cbd";

    public static final String NOTIFICATION_ARRIVED = "com.evrovan.bizmobile.bizpushsdk.NOTIFICATION_ARRIVED";
    public static final String NOTIFICATION_CLICKED = "com.evrovan.bizmobile.bizpushsdk.NOTIFICATION_CLICKED";
    public static final String RECEIVE_THROUGH_MESSAGE = "sogou.bizpush.android.GET_MSG";
    public static final String MESSAGE = "msg";
    public static final String ERROR = "com.evrovan.bizmobile.bizpushsdk.ERROR";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The doReceive hook runs before any check, so subclasses see every intent, including a
        // null one.
        doReceive(context, intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        try {
            // A missing extra yields null, which is passed on as is. An extra of another type
            // throws ClassCastException, which the catch below routes to onError.
            BizPushMessage message = (BizPushMessage) intent.getSerializableExtra(MESSAGE);
            if (RECEIVE_THROUGH_MESSAGE.equals(action)) {
                // The ack thread starts before the subclass callback, so it is sent even if the
                // callback throws. Only this action is acknowledged here.
                ackAsync(message);
                onReceivePassThroughMessage(context, message);
            } else if (NOTIFICATION_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, message);
            } else if (NOTIFICATION_CLICKED.equals(action)) {
                onNotificationMessageClicked(context, message);
            }
        } catch (Exception exception) {
            onError(context, exception);
        }
    }

    /**
     * Empty by default; override it to see the raw intent before dispatch.
     */
    protected void doReceive(Context context, Intent intent) {

    }

    /**
     * The POST may still be running after onReceive returns. Failures, including a null message,
     * are only logged and never reach onError. Only the sign is URL-encoded; the other fields are
     * joined into the form body as they are.
     */
    private void ackAsync(final BizPushMessage message) {
        new Thread(new Runnable(){
            @Override
            public void run() {

                try {
                    Configurations configurations = Configurations.getInstance();
                    String body = "appKey=" + configurations.getAppKey() + "&sign=" + URLEncoder.encode(configurations.getSign(), "UTF-8")
                            + "&deviceId=" + configurations.getDeviceId() + "&uuid=" + message.getUuid()
                            + "&thirdParty=" + message.getThirdParty();
                    NetUtils.post(PushConstant.PREFIX_URL + PushConstant.ACK_NOTIFY_URL, body);

                } catch (Exception e) {
                    LogUtils.logE(TAG, "BizPushReceiver=" + e.getMessage());
                }
            }
        }).start();


    }

    /**
     * 接收服务器发来的透传消息
     *
     * @param context context
     * @param message 消息
     */
    public abstract void onReceivePassThroughMessage(Context context, BizPushMessage message);

    /**
     * 接收服务器发来的通知栏消息（用户点击通知栏时触发）
     *
     * @param context context
     * @param message 消息
     */
    public abstract void onNotificationMessageClicked(Context context, BizPushMessage message);

    /**
     * 接收服务器消息，消息到达客户端时触发，并非收到消息
     *
     * @param context context
     * @param message 消息
     */
    @Deprecated
    public void onNotificationMessageArrived(Context context, BizPushMessage message) {
    }

    /**
     * 出现错误的时候回调
     *
     * @param context context
     * @param message 错误信息
     */
    public abstract void onError(Context context, Exception message);
}
