package com.evrovan.bizdev.jordan.api.messageapi;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgDetailRes;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListRes;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadAllParam;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadAllRes;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadParam;
import com.evrovan.bizdev.jordan.model.jordan.MsgReadRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 消息接口
 */
public interface JordanMsgApiService {

    /**
     * 获取消息列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/message/getMessageList")
    Call<JordanResponse<GetMsgListRes>> getMessageList(@Body JordanParam<GetMsgListParam> param);

    /**
     * 获取消息详情
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/message/getMessageDetail")
    Call<JordanResponse<GetMsgDetailRes>> getMessageDetail(@Body JordanParam<GetMsgDetailParam> param);

    /**
     * 消息置为已读
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/message/messageRead")
    Call<JordanResponse<MsgReadRes>> messageRead(@Body JordanParam<MsgReadParam> param);

    /**
     * 消息全部置为已读
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/message/messageReadAll")
    Call<JordanResponse<MsgReadAllRes>> messageReadAll(@Body JordanParam<MsgReadAllParam> param);
}
