/*
 * Abstract broadcast receiver that routes push broadcasts to subclass callbacks by intent action.
 * The doReceive hook runs first, then the BizPushMessage is read from the serializable extra and
 * one of the three actions is matched. A pass-through message also starts a background
 * acknowledgement to the push server before its callback runs. Exceptions raised while reading or
 * dispatching go to onError. Unmatched actions are ignored.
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

public abstract class BizPushReceiver extends BroadcastReceiver {
    /**
     * 收到透传消息
     */
    public static final String RECEIVE_THROUGH_MESSAGE = "sogou.bizpush.android.GET_MSG";
    /**
     * 点击通知
     */
    public static final String NOTIFICATION_CLICKED = "com.evrovan.bizmobile.bizpushsdk.NOTIFICATION_CLICKED";
    /**
     * 通知到达
     */
    public static final String NOTIFICATION_ARRIVED = "com.evrovan.bizmobile.bizpushsdk.NOTIFICATION_ARRIVED";
    /**
     * 错误
     */
    public static final String ERROR = "com.evrovan.bizmobile.bizpushsdk.ERROR";

    /**
     * Extra key under which every handled action carries its serialized BizPushMessage.
     */
    public static final String MESSAGE = "msg";

    private static final String TAG = "cbd";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the null check and outside the try block, so an override also sees null
        // intents, and anything it throws escapes onReceive instead of reaching onError.
        doReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            try {
                // A missing extra yields null, which is passed on to the callbacks as is; an extra
                // of another type throws ClassCastException, which ends in onError.
                BizPushMessage message = (BizPushMessage) intent.getSerializableExtra(MESSAGE);
                if (RECEIVE_THROUGH_MESSAGE.equals(action)) {
                    // The acknowledgement starts before the subclass callback, so it is sent even
                    // when the callback throws. Its own failures are only logged and never reach
                    // onError.
                    ackAsync(message);
                    onReceivePassThroughMessage(context, message);
                } else if (NOTIFICATION_ARRIVED.equals(action)) {
                    onNotificationMessageArrived(context, message);
                } else if (NOTIFICATION_CLICKED.equals(action)) {
                    onNotificationMessageClicked(context, message);
                }
            } catch (Exception e) {
                onError(context, e);
            }

        }
    }

    private void ackAsync(final BizPushMessage message) {
        // A new thread is started for each acknowledgement; nothing waits for it or limits how
        // many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Configurations configs = Configurations.getInstance();
                    // Form-encoded body in which only sign is URL-encoded; the other values are
                    // appended as they are. A null message throws here and is caught below.
                    String content = "appKey=" + configs.getAppKey() +
                            "&sign=" + URLEncoder.encode(configs.getSign(), "UTF-8") +
                            "&deviceId=" + configs.getDeviceId() +
                            "&uuid=" + message.getUuid() +
                            "&thirdParty=" + message.getThirdParty();
                    // The server's reply is not read, so a rejected acknowledgement looks the same
                    // as an accepted one.
                    NetUtils.post(PushConstant.PREFIX_URL + PushConstant.ACK_NOTIFY_URL, content);
                } catch (Exception e) {
                    // Only the exception message is logged; the acknowledgement is not retried.
                    LogUtils.LOGE(TAG, "BizPushReceiver=" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 在进入防止异常的处理前回调，在这个里面做的业务处理需要自己catch exception
     *
     * @param context
     * @param intent
     */
    protected void doReceive(Context context, Intent intent) {
    }

    /**
     * {@link #RECEIVE_THROUGH_MESSAGE}
     * 收到透传消息的触发事件
     *
     * @param context
     * @param message
     */
    public abstract void onReceivePassThroughMessage(Context context, BizPushMessage message);

    /**
     * {@link #NOTIFICATION_ARRIVED}
     * 展示通知的时候的回调事件
     *
     * @param context
     * @param message
     */
    @Deprecated
    public void onNotificationMessageArrived(Context context, BizPushMessage message) {
    }

    /**
     * {@link #NOTIFICATION_CLICKED}
     * 点击通知栏的触发事件
     *
     * @param context
     * @param message
     */
    public abstract void onNotificationMessageClicked(Context context, BizPushMessage message);

    /**
     * 错误的处理
     *
     * @param context
     * @param e
     */
    public abstract void onError(Context context, Exception e);
}
