/*
 * Declares the Retrofit endpoints for user lookup and for the account, agent, offset, region and
 * setting operations. Retrofit generates the implementation, and each manager supplies its own
 * base URL. Every endpoint except getkey POSTs a JSON body with an explicit utf-8 Content-Type
 * header and returns a Call, which the managers execute synchronously; a Retrofit Call runs only
 * once, so each manager invocation builds a fresh one. Two response envelopes are used: ApiResult
 * for userinfo and searchUsers, which also take an accessToken query parameter, and JordanResponse
 * for the /api/v2/account endpoints, which carry everything in a JordanParam body.
 */
package com.evrovan.bizdev.jordan.api.userapi;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetParam;
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRegionParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRegionRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.GetBudgetOverParam;
import com.evrovan.bizdev.jordan.model.jordan.GetBudgetOverRes;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetParam;
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetRes;
import com.evrovan.bizdev.jordan.model.jordan.GetSettingParam;
import com.evrovan.bizdev.jordan.model.jordan.GetSettingRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRegionParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRegionRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateSettingParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateSettingRes;
import com.evrovan.bizdev.jordan.model.user.SearchUserParam;
import com.evrovan.bizdev.jordan.model.user.SearchUserResult;
import com.evrovan.bizdev.jordan.model.user.UserInfoParam;
import com.evrovan.bizdev.jordan.model.user.UserInfoResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApiService {
    /**
     * The leading slash makes Retrofit resolve the path from the host root, so any path segment in
     * the base URL is dropped; the access token travels in the query string, not in the body.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/userinfo")
    Call<ApiResult<UserInfoResult>> userInfo(@Body UserInfoParam param, @Query("accessToken") String accessToken);

    /**
     * Same body-plus-query shape as userinfo, but the ApiResult wraps a List of results rather
     * than a single object.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/searchUsers")
    Call<ApiResult<List<SearchUserResult>>> searchUsers(@Body SearchUserParam param, @Query("accessToken") String accessToken);

    /**
     * 获取帐号信息
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getAccountInfo")
    Call<JordanResponse<GetAccountRes>> getAccountInfo(@Body JordanParam<GetAccountParam> param);


    /**
     * 获取代理商信息
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getAgentInfo")
    Call<JordanResponse<GetAgentInfoRes>> getAgentInfo(@Body JordanParam<GetAgentInfoParam> param);

    /**
     * 更新帐号信息
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/updateAccountInfo")
    Call<JordanResponse<UpdateAccountRes>> updateAccountInfo(@Body JordanParam<UpdateAccountParam> param);

    /**
     * 获取数据信息
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/dataInfo")
    Call<JordanResponse<GetDataInfoRes>> getDataInfo(@Body JordanParam<GetDataInfoParam> param);

    /**
     * getkey is the only GET endpoint, with no Content-Type header and no body; the username goes
     * in the query string. The reply stays an unconverted ResponseBody, which callers must read
     * and close themselves.
     */
    @GET("/getkey.do")
    Call<ResponseBody> getkey(@Query("username") String username);

    /**
     * 获取代理商调整因子
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getOffset")
    Call<JordanResponse<GetOffsetRes>> getOffset(@Body JordanParam<GetOffsetParam> param);

    /**
     * 校验代理商调整因子
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/checkOffset")
    Call<JordanResponse<CheckOffsetRes>> checkOffset(@Body JordanParam<CheckOffsetParam> param);

    /**
     * 获取账户列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getAccountList")
    Call<JordanResponse<GetAgenUserListRes>> getAccountList(@Body JordanParam<GetAgenUserListParam> param);

    /**
     * Like the other account endpoints, this one carries everything in the JordanParam body and
     * uses no query parameters.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getAccountBudgetOverNotify")
    Call<JordanResponse<GetBudgetOverRes>> getAccountBudgetOverNotify(@Body JordanParam<GetBudgetOverParam> param);

    /**
     * The read half of the region pair; updateAccountRegion below returns UpdateAccountRegionRes
     * rather than UpdateAccountRes.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getAccountRegion")
    Call<JordanResponse<GetAccountRegionRes>> getAccountRegion(@Body JordanParam<GetAccountRegionParam> param);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/updateAccountRegion")
    Call<JordanResponse<UpdateAccountRegionRes>> updateAccountRegion(@Body JordanParam<UpdateAccountRegionParam> param);

    /**
     * The read half of the settings pair, which is served under the same /api/v2/account prefix as
     * the account calls.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/getSetting")
    Call<JordanResponse<GetSettingRes>> getSetting(@Body JordanParam<GetSettingParam> param);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/account/updateSetting")
    Call<JordanResponse<UpdateSettingRes>> updateSetting(@Body JordanParam<UpdateSettingParam> param);

}
