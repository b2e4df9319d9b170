/*
 * Declares two parameterless GET calls, each wrapped in a JordanResponse. The leading slash makes
 * Retrofit resolve the paths from the root of the base URL's host.
 */
package com.evrovan.bizdev.jordan.api.debugmode;

import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.jordan.model.debugmode.BaseUrlListResult;
import com.evrovan.bizdev.jordan.model.debugmode.DebugAccountListResult;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 调试模式接口：可切换的服务地址、调试帐号
 */
public interface DebugModeApiService {

    @GET("/api/debug/getBaseUrlList")
    Call<JordanResponse<BaseUrlListResult>> getBaseUrlList();

    @GET("/api/debug/getAccountList")
    Call<JordanResponse<DebugAccountListResult>> getAccountList();
}
