/*
 * Implements the PushManager contract for the Huawei channel, where only register does any work.
 * It starts a background thread that reads the app id from the AGConnect config and requests an
 * HMS token for it. If the token is non-empty, it binds that token to the stored account through
 * BizHmsMessageService.bindAsync. The unregister, alias and tag operations do nothing.
 */
package com.evrovan.bizmobile.bizpushsdk.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.evrovan.bizmobile.bizpushsdk.core.PushManager;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;

/**
 * desc: 推送管理
 */
public class HuaweiManager implements PushManager {
    private static final String NAME = "huawei";

    @Override
    public void register(Context context) {
            getToken(context);
    }

    @Override
    public void unregister(Context context) {

    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public void setTags(Context context, String... tags) {

    }

    @Override
    public void unsetTags(Context context, String... tags) {

    }

    @Override
    public String getName() {
        return NAME;
    }

    private void getToken(final Context context){
        // HMS getToken blocks, so it runs off the caller's thread. The thread is not tracked, so
        // repeated register calls start parallel token requests.
        new Thread(){
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Log.i("BizPushSDK", "get token:" + token);
                    // An empty token sends no bind. Only ApiException is caught, so any other
                    // runtime error ends the thread.
                    if(!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                } catch (ApiException e) {
                    Log.e("BizPushSDK", "get token failed, " + e);
                }
            }
        }.start();

    }

    private void sendRegTokenToServer(String token){
        Log.i("BizPushSDK", "sending token to server. token:" + token);
        BizHmsMessageService.bindAsync(PushSP.getAccount(),token);
    }

}
