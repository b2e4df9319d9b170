/*
 * Runnable that tells the server whether this device may show notifications and reports success or
 * failure to a Handler. It posts account and device fields copied from an UpdateNotifyParam,
 * sending canNotify as the needNotify form value. It always closes any response it received.
 */
package com.evrovan.bizmobile.bizpushsdk.task;

import android.os.Handler;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.evrovan.bizmobile.bizpushsdk.entity.UpdateNotifyParam;
import com.evrovan.bizmobile.bizpushsdk.util.OKPushClient;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc: 更新通知状态
 */
public class UpdateNotifyTask implements Runnable{
    private final String appKey;
    private final String account;
    private final String deviceId;
    private final String sign;
    private final boolean canNotify;
    private final Handler handler;

    public UpdateNotifyTask(UpdateNotifyParam entity, Handler handler){
        this.appKey = entity.appKey;
        this.account = entity.account;
        this.deviceId = entity.deviceId;
        this.sign = entity.sign;
        this.canNotify = entity.canNotify;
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
                    .add("needNotify", String.valueOf(this.canNotify))
                    .add("deviceId", this.deviceId);
            FormBody formBody = formBuilder.build();

            String url = PushConstant.PREFIX_URL + "/sdk/notify/updateNeedNotify.do";
            Request request = new Request.Builder().url(url).post(formBody).build();

            response = OKPushClient.getInstance().getClient().newCall(request).execute();

        }catch (Exception e){ }

        // Success means a 2xx status only; the body is never read. Exceptions, null responses and
        // other statuses all send MSG_UPDATE_NOTIFY_FAIL, so a non-null Handler always gets
        // exactly one message.
        if(response != null && response.isSuccessful()){
            //success
            if(handler != null){
                handler.sendEmptyMessage(PushConstant.MSG_UPDATE_NOTIFY_SUCCESS);
            }
        }else{
            //fail
            if(handler != null){
                handler.sendEmptyMessage(PushConstant.MSG_UPDATE_NOTIFY_FAIL);
            }
        }
        if(response != null){
            response.close();
        }
    }
}
