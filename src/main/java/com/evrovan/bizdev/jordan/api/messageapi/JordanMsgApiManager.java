/*
 * Turns the message Retrofit service into blocking calls: list, detail, mark one read, mark all
 * read. Each method builds a call from a JordanParam, executes it on the calling thread and
 * returns what CoroutineNetworkKt.checkJordanResponse makes of the Retrofit response. The service
 * is built once from AppConfig's base URL and shared by all four methods.
 */
package com.evrovan.bizdev.jordan.api.messageapi;

import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.api.ApiProvider;
import com.evrovan.bizdev.jordan.common.AppConfig;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListRes;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadAllParam;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadAllRes;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadParam;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadRes;

/**
 * 消息接口管理，通过 CommonApiManager.getProvider 获取。方法均为同步调用，需在 IO 线程执行。
 */
public class JordanMsgApiManager implements ApiProvider<JordanMsgApiService> {

    /**
     * Volatile so that a service created on one thread is seen by other threads.
     */
    private volatile JordanMsgApiService mApiService = null;

    /**
     * Eager creation reads the base URL when CommonApiManager instantiates this class, not at the
     * first request.
     */
    public JordanMsgApiManager() {
        getService();
    }

    @Override
    public JordanMsgApiService getService() {
        // Once set, the service is kept, so later base URL changes in AppConfig are not picked up
        // here.
        if (mApiService == null) {
            mApiService = RetrofitManager.getRetrofit(AppConfig.getInstance().getBaseUrl()).create(JordanMsgApiService.class);
        }
        return mApiService;
    }

    /**
     * Posts to getMessageList; exceptions from execute or from the check go to the caller.
     */
    public JordanResponse<GetMsgListRes> getMessageList(JordanParam<GetMsgListParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getMessageList(param).execute());
    }

    /**
     * Posts to getMessageDetail with the same error handling as the list call.
     */
    public JordanResponse<GetMsgDetailRes> getMessageDetail(JordanParam<GetMsgDetailParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getMessageDetail(param).execute());
    }

    /**
     * Posts to messageRead to mark the messages named in the param as read.
     */
    public JordanResponse<MsgReadRes> messageRead(JordanParam<MsgReadParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().messageRead(param).execute());
    }

    /**
     * Posts to messageReadAll; the param alone decides which messages are affected.
     */
    public JordanResponse<MsgReadAllRes> messageReadAll(JordanParam<MsgReadAllParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().messageReadAll(param).execute());
    }
}
