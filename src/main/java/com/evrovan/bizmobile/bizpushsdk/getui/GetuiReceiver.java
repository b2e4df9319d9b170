/*
 * Broadcast receiver for Getui broadcasts that carry an integer action code in their extras. A
 * client-id event rebinds the stored account on a background thread when PushSP reports a bind,
 * and stores the id once the server confirms. Message data is DES-decoded and parsed, checked as
 * new through BizPushMsgInfoDaoUtil, and forwarded once as a RECEIVE_THROUGH_MESSAGE broadcast
 * within the app package, where BizPushReceiver subclasses can pick it up.
 */
package com.evrovan.bizmobile.bizpushsdk.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.configuration.Configurations;
import com.evrovan.bizmobile.bizpushsdk.core.BizPushMessageProvider;
import com.evrovan.bizmobile.bizpushsdk.core.BizPushReceiver;
import com.evrovan.bizmobile.bizpushsdk.db.BizPushMsgInfo;
import com.evrovan.bizmobile.bizpushsdk.db.BizPushMsgInfoDaoUtil;
import com.evrovan.bizdev.jordan.utils.DesUtil;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;
import com.evrovan.bizmobile.bizpushsdk.util.NetUtils;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.evrovan.bizmobile.bizpushsdk.util.Utils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class GetuiReceiver extends BroadcastReceiver {
    private static final String TAG = "cbd";
    private BizPushMessageProvider provider = BizPushMessageProvider.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LOGI(TAG, "[Getui Receiver] onReceive - " + intent.getAction());

        // The action code defaults to 0 when the key is absent, which falls to the default branch.
        Bundle bundle = intent.getExtras();
        int msgKey = bundle.getInt("action");

        switch (msgKey) {
            // THIRDPART_FEEDBACK
            case 10006:
                LogUtils.LOGI(TAG, "[Getui Receiver] THIRDPART_FEEDBACK");
                break;
            // GET_MSG_DATA
            case 10001:
                handleGetMsgData(context, bundle);
                break;
            // GET_CLIENTID
            case 10002:
                LogUtils.LOGI(TAG, "[Getui Receiver] GET_CLIENTID");
                handleGetClientId(bundle);
                break;
            default:
                LogUtils.LOGI(TAG, "[Getui Receiver] other msg");
                break;
        }
    }

    /**
     * 获得cid后进行绑定
     *
     * @param bundle
     */
    private void handleGetClientId(Bundle bundle) {
        String account = PushSP.getAccount();
        // Only a null account stops here; an empty string still goes on to bind.
        if (null == account) {
            return;
        }
        String clientId = bundle.getString("clientid");
        LogUtils.LOGI(TAG, "[Getui Receiver] GET_CLIENTID, clientid=" + clientId);
        String localClientId = PushSP.getGetuiClientId();
        System.out.println("local clientId:" + localClientId);
        boolean isBind = PushSP.getBindStatus();
        LogUtils.LOGI(TAG, "[Getui Receiver] bind status=" + isBind);
        // Binding runs only when PushSP reports the bind status as set; otherwise the new id is
        // only logged.
        if (isBind) {
            bindAsync(account, clientId);
        }
    }

    private void bindAsync(final String account, final String cid) {
        // The network post runs on its own thread so that onReceive returns without waiting for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Configurations configs = Configurations.getInstance();
                    // Form-encoded body in which sign and account are URL-encoded, while deviceId,
                    // the client id and vendor are appended as they are.
                    String content = "appKey=" + configs.getAppKey() +
                            "&sign=" + URLEncoder.encode(configs.getSign(), "UTF-8") +
                            "&account=" + URLEncoder.encode(account, "UTF-8") +
                            "&deviceType=" + PushConstant.ANDROID_DEVICE_TYPE +
                            "&deviceId=" + configs.getDeviceId() +
                            "&getuiClientId=" + cid +
                            "&vendor=" + Utils.getBrand();
                    // An empty or null reply counts as no answer and leaves the stored client id
                    // unchanged.
                    String result = NetUtils.post(PushConstant.PREFIX_URL + PushConstant.BIND_URL, content);
                    if (!TextUtils.isEmpty(result)) {
                        final JSONObject object = new JSONObject(result);
                        // getBoolean throws when success is missing or not a boolean, which ends
                        // in the log line below.
                        boolean success = object.getBoolean("success");
                        if (success) {
                            LogUtils.LOGI(TAG, "[Getui Receiver] GET_CLIENTID, account="
                                    + account + ", cid=" + cid + " bind ok");
                            // The id is saved only after the server reports success, so a failed
                            // bind leaves the earlier stored id in place.
                            PushSP.setGetuiClientId(cid);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "GetuiReceiver=" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 解析透传消息，首次收到时转发广播
     *
     * @param context
     * @param bundle
     */
    private void handleGetMsgData(Context context, Bundle bundle) {
        try {
            byte[] payload = bundle.getByteArray("payload");
            // The payload bytes are read with the platform default charset; a missing payload
            // throws and is logged below.
            String encodedMsg = new String(payload);
            String decodedMsg = DesUtil.decode(encodedMsg);
            LogUtils.LOGI(TAG, "[Getui Receiver] GET_MSG_DATA, encodedMsg:" + encodedMsg +
                    ", decodedMsg:" + decodedMsg);
            JSONObject object = new JSONObject(decodedMsg);
            String uuid = object.getString("uuid");
            String createTime = object.getString("createTime");
            String data = object.getString("msg");

            BizPushMsgInfo info = new BizPushMsgInfo();
            info.setUuid(uuid);
            info.setCreateTime(createTime);
            // Only uuid and createTime are handed to dealWithMsg, and its result alone decides
            // whether the message is forwarded, so any message it does not report as new is
            // dropped.
            boolean isFresh = BizPushMsgInfoDaoUtil.dealWithMsg(info);
            LogUtils.LOGI(TAG, "[GeTui Receiver] GET_MSG_DATA, is first receive the msg:" + isFresh);
            if (isFresh) {
                Intent intent = new Intent();
                intent.setAction(BizPushReceiver.RECEIVE_THROUGH_MESSAGE);
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(context.getPackageName());
                // The msg text goes under KEY_BIZ_MSG next to a from marker with the value
                // bizpush.
                intent.putExtra("from", "bizpush");
                intent.putExtra(PushConstant.KEY_BIZ_MSG, data);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // Any failure, from decoding to sending the broadcast, is logged twice and the message
            // is dropped.
            LogUtils.LOGE(TAG, e.getMessage());
            Log.i(TAG, "GetuiReceiver=" + e.getMessage());
        }
    }

}
