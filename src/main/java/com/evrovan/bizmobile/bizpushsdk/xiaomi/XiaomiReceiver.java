/*
 * Handles MiPush callbacks. Notification arrival and click are only logged. Pass-through payloads
 * are decoded, deduplicated, shown as a notification and acknowledged. A successful registration
 * binds the saved account to the returned registration id on the server. That binding depends on
 * PushSP already holding an account; without one the id is neither bound nor saved.
 */
package com.evrovan.bizmobile.bizpushsdk.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.bizmobile.bizpushsdk.BizPushManager;
import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.configuration.Configurations;
import com.evrovan.bizmobile.bizpushsdk.core.BizPushMessageProvider;
import com.evrovan.bizmobile.bizpushsdk.db.BizPushMsgInfo;
import com.evrovan.bizmobile.bizpushsdk.db.BizPushMsgInfoDaoUtil;
import com.evrovan.bizmobile.bizpushsdk.entity.BindParam;
import com.evrovan.bizdev.jordan.utils.DesUtil;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.evrovan.bizmobile.bizpushsdk.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class XiaomiReceiver extends PushMessageReceiver {

    private static final String TAG = "cbd";

    private BizPushMessageProvider provider = BizPushMessageProvider.getInstance();

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.logI(TAG, "[XiaomiReceiver onNotificationMessageClicked] content: " + message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.logI(TAG, "[XiaomiReceiver onNotificationMessageArrived] content: " + message.getContent());
    }

    //透传
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String encodedMsg = message.getContent();
        try {
            // The content is decoded by DesUtil.decode before parsing. The decoded text must be a
            // JSON object with string fields uuid, createTime and msg; otherwise getString throws
            // and the catch below logs it, so neither the notification nor the ack happens.
            String decodedMsg = DesUtil.decode(encodedMsg);
            LogUtils.logI(TAG, "[XiaomiReceiver onReceivePassThroughMessage] encodedMsg:" + encodedMsg + ", decodedMsg:" + decodedMsg);

            JSONObject json = new JSONObject(decodedMsg);
            String uuid = json.getString("uuid");
            String createTime = json.getString("createTime");

            BizPushMsgInfo entity = new BizPushMsgInfo();
            entity.setUuid(uuid);
            entity.setCreateTime(createTime);
            // A false result from dealWithMsg ends handling here. The log reads that result as the
            // message not arriving for the first time, so a repeated push is neither shown nor
            // acknowledged.
            boolean filter = BizPushMsgInfoDaoUtil.dealWithMsg(entity);
            LogUtils.logI(TAG, "[xiaomi Receiver] GET_MSG_DATA, is first receive the msg:" + filter);
            if (!filter) {
                return;
            }

            //1.发送通知topbar
            Utils.sendNotify(context, json.getString("msg"));

            //2.发送ack到server
            BizPushManager.getInstance().ackNotifyMessage(uuid, PushConstant.THIRDPARTY_XIAOMI);
        } catch (Exception e) {
            // Any failure in decoding, parsing, storing or notifying lands here and is only
            // logged, so the server never gets an ack for that message.
            LogUtils.logE(TAG, "xiaomiReceiver" + e.getMessage());
        }
    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        LogUtils.logI(TAG, "[XiaomiReceiver onReceiveRegisterResult] command: " + command + ", arguments: " + arguments);
        // The registration id is the first command argument, or null when the list is null or
        // empty.
        String regId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        LogUtils.logI(TAG, "[XiaomiReceiver onReceiveRegisterResult] regid: " + regId);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // A result code of 0 marks success; any other code is only logged above.
            if (message.getResultCode() == 0) {
                String account = PushSP.getAccount();
                if (!TextUtils.isEmpty(account)) {
                    // Binding and saving the channel both happen only for a non-empty saved
                    // account, so PushSP keeps its old channel values until an account exists.
                    bindAsync(account, regId);
                    //记录设备推送类型以及设备id
                    PushSP.setChannel("xiaomi");
                    PushSP.setChannelId(regId);
                }
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * Builds the bind request from the Configurations singleton (app key, sign, device id), the
     * given account and registration id, and the brand from Utils.getBrand. It then hands the
     * request to OKPushClient.bind.
     */
    private void bindAsync(String account, String xiaomiRegId) {
        Configurations configurations = Configurations.getInstance();
        BindParam params = new BindParam();
        params.appKey = configurations.getAppKey();
        params.sign = configurations.getSign();
        params.account = account;//用户id account
        params.deviceType = PushConstant.ANDROID_DEVICE_TYPE + "";//设备类型
        params.deviceId = configurations.getDeviceId();//设备id
        params.xiaomiRegId = xiaomiRegId;//xiaomi推送注册到平台服务返回id
        params.vendor = Utils.getBrand();//厂商信息

        OKPushClient.getInstance().bind(params);
    }
}
