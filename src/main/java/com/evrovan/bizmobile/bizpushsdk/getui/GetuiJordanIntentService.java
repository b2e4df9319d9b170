/*
 * Service that receives the Getui SDK callbacks. When a client id arrives and an account is
 * stored, it binds the account to that id through OKPushClient and records the getui channel and
 * id in PushSP. A transmitted message is DES-decoded, parsed as JSON with uuid, createTime and
 * msg, shown through Utils.sendNotify, and acknowledged by uuid through BizPushManager. The other
 * callbacks are empty or only log.
 */
package com.evrovan.bizmobile.bizpushsdk.getui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.evrovan.bizmobile.bizpushsdk.BizPushManager;
import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.configuration.Configurations;
import com.evrovan.bizmobile.bizpushsdk.entity.BindParam;
import com.evrovan.bizdev.jordan.utils.DesUtil;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.evrovan.bizmobile.bizpushsdk.util.Utils;

import org.json.JSONObject;

public class GetuiJordanIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.LOGI("GTIntentService", "onReceiveClientId -> clientid = " + clientid);

        String account = PushSP.getAccount();
        // With no stored account nothing is bound and the channel is not recorded, so the client
        // id from this callback is not kept.
        if (!TextUtils.isEmpty(account)) {
            bindAsync(account, clientid);
            // Channel and id are stored right after the bind is handed to OKPushClient, without
            // waiting for its result.
            PushSP.setChannel("getui");
            PushSP.setChannelId(clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        try {
            // Payload bytes are turned into text with the platform default charset before
            // decoding.
            String encodedMsg = new String(msg.getPayload());
            String decodedMsg = DesUtil.decode(encodedMsg);
            JSONObject object = new JSONObject(decodedMsg);
            // getString throws JSONException when a key is missing, so a message without uuid,
            // createTime or msg is neither shown nor acknowledged.
            String uuid = object.getString("uuid");
            // createTime must be present, its value is not used
            object.getString("createTime");
            String data = object.getString("msg");
            LogUtils.LOGI("GTIntentService", "[GetuiReceiver onReceivePassThroughMessage] "
                    + "encodedMsg:" + encodedMsg + ", decodedMsg:" + decodedMsg);

            // The notification comes before the acknowledgement; if sendNotify throws, the uuid is
            // not acknowledged.
            Utils.sendNotify(context, data);
            BizPushManager.getInstance().ackNotifyMessage(uuid,
                    PushConstant.THIRDPARTY_GETUI);

        } catch (Exception e) {
            // Failures are only printed, and the message is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Logs only; the content bytes are decoded with the default charset, and the message needs
        // no further handling here.
        Log.d("GTIntentService", "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = " + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\nplayload = " + (new String(msg.getContent())));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Fills a BindParam from the shared Configurations singleton, the given account and client id,
     * the device type and the device brand, then passes it to OKPushClient.bind.
     */
    private void bindAsync(String account, String getuiClientId) {
        Configurations configs = Configurations.getInstance();
        BindParam param = new BindParam();
        param.appKey         = configs.getAppKey();
        param.sign           = configs.getSign();
        param.account        = account;
        param.deviceType     = String.valueOf(PushConstant.ANDROID_DEVICE_TYPE);
        param.deviceId       = configs.getDeviceId();
        param.getuiClientId  = getuiClientId;
        param.vendor         = Utils.getBrand();
        OKPushClient.getInstance().bind(param);
    }
}
