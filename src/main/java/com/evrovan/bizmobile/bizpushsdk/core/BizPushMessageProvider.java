/*
 * Turns vendor push callbacks into broadcasts for the app's own AbstractBizPushReceiver. Each
 * method puts the message under the MESSAGE extra with one of the receiver's action strings,
 * limits delivery to the context's package, sends it, then logs it. The single instance is created
 * when the class loads.
 */
package com.evrovan.bizmobile.bizpushsdk.core;

import android.content.Context;
import android.content.Intent;

import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;

public class BizPushMessageProvider {
    private static final String TAG = "cbd";

    //将BizPushMessageProvider设计成单例
    private static final BizPushMessageProvider instance = new BizPushMessageProvider();

    private BizPushMessageProvider(){

    }

    public static BizPushMessageProvider getInstance(){
        return instance;
    }

    public void onReceivePassThroughMessage(Context context, BizPushMessage message){

        Intent intent = new Intent(AbstractBizPushReceiver.RECEIVE_THROUGH_MESSAGE);
        // setPackage keeps the broadcast inside this app, so receivers in other packages listening
        // for the same action do not get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra(AbstractBizPushReceiver.MESSAGE, message);
        context.sendBroadcast(intent);
        LogUtils.logI(TAG, "[BizPushMessageProvider onReceivePassThroughMessage] message:" + message);
    }

    public void onNotificationMessageClicked(Context context, BizPushMessage message){

        Intent intent = new Intent(AbstractBizPushReceiver.NOTIFICATION_CLICKED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(AbstractBizPushReceiver.MESSAGE, message);
        context.sendBroadcast(intent);
        LogUtils.logI(TAG, "[BizPushMessageProvider onNotificationMessageClicked] message:" + message);
    }

    /**
     * Feeds the NOTIFICATION_ARRIVED branch, which reaches onNotificationMessageArrived; that
     * method is deprecated and does nothing unless overridden.
     */
    public void onNotificationMessageArrived(Context context, BizPushMessage message){

        Intent intent = new Intent(AbstractBizPushReceiver.NOTIFICATION_ARRIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(AbstractBizPushReceiver.MESSAGE, message);
        context.sendBroadcast(intent);
        LogUtils.logI(TAG, "[BizPushMessageProvider onNotificationMessageArrived] message:" + message);
    }

}
