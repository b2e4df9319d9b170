/*
 * Runnable that asks the server whether the device should show notifications and reports the
 * answer to a Handler. It posts account and device fields copied from a QueryNotifyParam, reads
 * data.needNotify from the JSON reply, and sends MSG_QUERY_NOTIFY_ON or MSG_QUERY_NOTIFY_OFF. On
 * any failure no message is sent, so the Handler hears nothing.
 */
package com.evrovan.bizmobile.bizpushsdk.task;

import android.os.Handler;
import android.os.Message;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.entity.QueryNotifyParam;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * desc: 获取要通知的推送状态
 */
public class QueryNotifyTask implements Runnable{
    private final String appKey;
    private final String account;
    private final String deviceId;
    private final String sign;
    private final String deviceType; // 设备类型
    private final Handler handler;

    public QueryNotifyTask(QueryNotifyParam entity, Handler handler){
        this.appKey = entity.appKey;
        this.account = entity.account;
        this.deviceId = entity.deviceId;
        this.sign = entity.sign;
        this.deviceType = entity.deviceType;
        this.handler = handler;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("appKey",this.appKey)
                    .add("sign", this.sign)
                    .add("account", this.account)
                    .add("deviceType", this.deviceType)
                    .add("deviceId", this.deviceId);
            FormBody formBody = formBuilder.build();

            String url = PushConstant.PREFIX_URL + "/sdk/notify/queryNeedNotify.do";
            Request request = new Request.Builder().url(url).post(formBody).build();

            response = OKPushClient.getInstance().getClient().newCall(request).execute();

        }catch (Exception e){ }

        // A non-2xx reply is closed and produces no message. A null response means the call itself
        // threw.
        if(response != null && response.isSuccessful()) {
            // success
            try {
                // string() reads the whole body. A missing data object or needNotify key throws
                // and is swallowed, so no message is sent.
                String body = response.body().string();
                JSONObject json = new JSONObject(body);
                boolean needNotify = json.getJSONObject("data").getBoolean("needNotify");
                if (handler != null) {
                    // Message.obtain reuses a pooled Message. With a null handler the reply is
                    // still parsed but the result is dropped.
                    Message msg = Message.obtain();
                    if (needNotify) {
                        msg.what = PushConstant.MSG_QUERY_NOTIFY_ON; // 需要通知
                    } else {
                        msg.what = PushConstant.MSG_QUERY_NOTIFY_OFF; // 不需要通知
                    }
                    handler.sendMessage(msg);
                }
            } catch (Exception e) { }
        } else if (response != null) {
            response.close();
        }
    }
}
