/*
 * Runnable that posts a form acknowledgement for one received message to the ack endpoint. At
 * construction it copies appKey, sign, deviceId, uuid and thirdParty from an AckParam.
 */
package com.evrovan.bizmobile.bizpushsdk.task;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.entity.AckParam;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * desc: 消息确认
 */
public class AckNotifyTask implements Runnable {
    private final String appKey;
    private final String sign;
    private final String deviceId;
    private final String uuid;
    private final String thirdParty;

    public AckNotifyTask(AckParam entity) {
        this.appKey = entity.appKey;
        this.sign = entity.sign;
        this.deviceId = entity.deviceId;
        this.uuid = entity.uuid;
        this.thirdParty = entity.thirdParty;
    }

    @Override
    public void run() {
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            // OkHttp's FormBody.Builder.add rejects a null value, so a null field throws here and
            // the ack is skipped without notice.
            formBuilder.add("appKey",this.appKey)
                    .add("sign", this.sign)
                    .add("deviceId", this.deviceId)
                    .add("uuid", this.uuid)
                    .add("thirdParty",this.thirdParty);
            FormBody formBody = formBuilder.build();

            String url = PushConstant.PREFIX_URL + "/sdk/notify/ack.do";
            Request request = new Request.Builder().url(url).post(formBody).build();

            // Runs synchronously on the calling thread. The response is closed without its status
            // being read, and any failure is swallowed.
            OKPushClient.getInstance().getClient().newCall(request).execute().close();
        } catch (Exception e) { }
    }
}
