/*
 * Receives messages and token changes from the Huawei push service. A payload is passed through
 * DesUtil.decode and parsed as JSON for uuid, createTime and msg. The message is then shown as a
 * notification and acknowledged to the server under the Huawei third-party tag. A new token
 * triggers bindAsync, which builds a BindParam from the shared Configurations and the stored
 * account, hands it to OKPushClient, and records the Huawei channel and token in PushSP.
 */
package com.evrovan.bizmobile.bizpushsdk.huawei;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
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

public class BizHmsMessageService extends HmsMessageService {
    private static final String TAG = "BizPushSDK";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG,"new message receive"+remoteMessage.getData());

      //解析收到的消息
        try {
            byte[] pushMsg = remoteMessage.getData();
            String encodeMsg = new String(pushMsg);
            String decodeMsg = DesUtil.decode(encodeMsg);
            JSONObject json = new JSONObject(decodeMsg);
            // getString throws if a key is missing. A payload without uuid, createTime or msg
            // therefore skips both the notification and the ack, and the outer catch only prints
            // the stack trace.
            String uuid = json.getString("uuid");
            String createTime = json.getString("createTime");
            String msgContent = json.getString("msg");
            LogUtils.logI(TAG, "[Huawei onMessageReceived] encodedMsg:" + encodeMsg + ", decodedMsg:" + decodeMsg);
            Utils.sendNotify(BizPushManager.getInstance().getContext(), msgContent);
            // The ack is sent only after sendNotify returns without throwing.
            BizPushManager.getInstance().ackNotifyMessage(uuid, PushConstant.THIRDPARTY_HUAWEI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG,"new token: " + token);
        BizHmsMessageService.bindAsync(PushSP.getAccount(),token);
    }

    public static void bindAsync(String account, String regId) {
        Configurations configurations = Configurations.getInstance();
        BindParam param = new BindParam();
        param.appKey = configurations.getAppKey();
        param.sign = configurations.getSign();
        param.account = account;
        param.deviceType = PushConstant.ANDROID_DEVICE_TYPE + "";
        param.deviceId = configurations.getDeviceId();
        param.huaweiRegId = regId;
        param.vendor = Utils.getBrand();

        OKPushClient.getInstance().bind(param);

        // Stored as soon as OKPushClient.bind returns; nothing here checks the server reply.
        PushSP.setChannel("huawei");
        PushSP.setChannelId(regId);
    }
}
