package com.evrovan.bizdev.datastatistic;

import com.evrovan.bizdev.crmnetwork.ApiResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 统计日志上报接口，reqJson 为 ReportLog 数组的 JSON
 */
public interface StatisticLogApiService {

    /**
     * The leading slash makes the path absolute, so any path in the base URL is dropped for this
     * call.
     */
    @FormUrlEncoded
    @POST("/uploadLog")
    Call<ApiResult<Object>> uploadLog(@Field("reqJson") String reqJson);
}
