/*
 * Declares one form-encoded POST that sends the user name, crash log text and send time as the
 * fields userName, crashLog and sendTime.
 */
package com.evrovan.bizdev.jordan.api.errorlogapi;

import com.evrovan.bizdev.jordan.model.Result;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 崩溃日志上报接口
 */
public interface ErrorLogApiService {

    @FormUrlEncoded
    @POST("/submitCrashLog")
    Call<Result> submitCrashLog(@Field("userName") String userName, @Field("crashLog") String crashLog, @Field("sendTime") String sendTime);
}
