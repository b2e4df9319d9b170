/*
 * Runnable that posts an unbind request detaching an account and device from the push server,
 * using fields copied from an UnbindParam. Its form matches BindTask's, and only the endpoint
 * differs. It runs synchronously on the calling thread, closes the response unread and swallows
 * every exception, so callers get no result.
 */
package com.evrovan.bizmobile.bizpushsdk.task;

import android.text.TextUtils;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.entity.UnbindParam;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;

import okhttp3.FormBody;
import okhttp3.Request;

public class UnbindTask implements Runnable {
    private final String appKey;
    private final String sign;
    private final String account;
    private final String deviceType; // 设备类型
    private final String deviceId;// 唯一识别码
    private final String huaweiRegId;// 华为用户唯一id
    private final String getuiClientId;// 个推用户唯一id
    private final String xiaomiRegId;// 小米用户唯一id
    private final String vendor;

    public UnbindTask(UnbindParam entity) {
        this.appKey = entity.appKey;
        this.sign = entity.sign;
        this.account = entity.account;
        this.deviceType = entity.deviceType;
        this.deviceId = entity.deviceId;
        this.huaweiRegId = entity.huaweiRegId;
        this.getuiClientId = entity.getuiClientId;
        this.xiaomiRegId = entity.xiaomiRegId;
        this.vendor = entity.vendor;
    }

    @Override
    public void run() {
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            // A null value in any of these six fields makes add throw before the request is sent.
            formBuilder.add("appKey",this.appKey)
                    .add("sign", this.sign)
                    .add("account", this.account)
                    .add("deviceType", this.deviceType)
                    .add("deviceId", this.deviceId).add("vendor",this.vendor);
            // At most one registration id goes out, chosen getuiClientId first, then xiaomiRegId,
            // then huaweiRegId. If all three are empty, none is added.
            if(!TextUtils.isEmpty(this.getuiClientId)){
                formBuilder.add("getuiClientId",this.getuiClientId);
            }else if(!TextUtils.isEmpty(this.xiaomiRegId)){
                formBuilder.add("xiaomiRegId",this.xiaomiRegId);
            }else if(!TextUtils.isEmpty(this.huaweiRegId)){
                formBuilder.add("huaweiRegId",this.huaweiRegId);
            }
            FormBody formBody = formBuilder.build();

            String url = PushConstant.PREFIX_URL + "/sdk/notify/unbind.do";
            Request request = new Request.Builder().url(url).post(formBody).build();

            // execute blocks until the server replies; close releases the connection for reuse.
            OKPushClient.getInstance().getClient().newCall(request).execute().close();

        }catch (Exception e){ }
    }
}
