/*
 * Instance-based blocking client for the user and account endpoints of UserApiService, built
 * lazily against the base URL from AppConfig and exposed through ApiProvider. Every call goes
 * through getService() and runs synchronously with execute() on the calling thread. The Response
 * then goes to checkApiResult for the two ApiResult endpoints or to checkJordanResponse for the
 * JordanResponse account endpoints, and getkey alone returns the raw body text. Because the proxy
 * is cached after it is first created, an existing instance keeps using the host it was built
 * with.
 */
package com.evrovan.bizdev.jordan.api.userapi;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.api.ApiProvider;
import com.evrovan.bizdev.jordan.common.AppConfig;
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


public class UserApiManagerV2 implements ApiProvider<UserApiService> {

    /**
     * Cached Retrofit proxy, null until the first getService() call; volatile so that a proxy
     * assigned by one thread is seen by the others.
     */
    private volatile UserApiService mApiService = null;

    /**
     * Building the proxy here reads the AppConfig base URL at construction, so AppConfig must hold
     * the right URL before an instance is created.
     */
    public UserApiManagerV2() {
        getService();
    }

    @Override
    public UserApiService getService() {
        // The proxy is created only while the cache is empty; every later call returns the same
        // proxy, even if the AppConfig base URL has changed since.
        if (mApiService == null) {
            mApiService = RetrofitManager.getRetrofit(AppConfig.getInstance().getBaseUrl()).create(UserApiService.class);
        }
        return mApiService;
    }

    /**
     * Matches UserApiManager.userInfo, but it goes through this instance's proxy and therefore
     * through the AppConfig host.
     */
    public ApiResult<UserInfoResult> userInfo(UserInfoParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(getService().userInfo(param, accessToken).execute());
    }

    public ApiResult<List<SearchUserResult>> searchUsers(SearchUserParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(getService().searchUsers(param, accessToken).execute());
    }

    /**
     * From here on, each JordanParam method executes synchronously, hands the raw Response to
     * checkJordanResponse and returns its result; only the endpoint and the param and result types
     * differ.
     */
    public JordanResponse<GetAccountRes> getAccountInfo(JordanParam<GetAccountParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getAccountInfo(param).execute());
    }

    public JordanResponse<GetAgentInfoRes> getAgentInfo(JordanParam<GetAgentInfoParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getAgentInfo(param).execute());
    }

    public JordanResponse<UpdateAccountRes> updateAccountInfo(JordanParam<UpdateAccountParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateAccountInfo(param).execute());
    }

    public JordanResponse<GetDataInfoRes> getDataInfo(JordanParam<GetDataInfoParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getDataInfo(param).execute());
    }

    /**
     * Skips both checkers and returns the raw body text; string() reads the whole body and closes
     * it.
     */
    public String getkey(String username) throws Exception {
        return getService().getkey(username).execute().body().string();
    }

    /**
     * Per the service's own comments, getOffset reads the agent adjustment factor and checkOffset
     * validates one.
     */
    public JordanResponse<GetOffsetRes> getOffset(JordanParam<GetOffsetParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getOffset(param).execute());
    }

    public JordanResponse<CheckOffsetRes> checkOffset(JordanParam<CheckOffsetParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().checkOffset(param).execute());
    }

    /**
     * Exposed as getAccountList, but its param and result types are GetAgenUserListParam and
     * GetAgenUserListRes.
     */
    public JordanResponse<GetAgenUserListRes> getAccountList(JordanParam<GetAgenUserListParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getAccountList(param).execute());
    }

    public JordanResponse<GetBudgetOverRes> getAccountBudgetOverNotify(JordanParam<GetBudgetOverParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getAccountBudgetOverNotify(param).execute());
    }

    /**
     * getAccountRegion and updateAccountRegion form a read and write pair, and each has its own
     * result type.
     */
    public JordanResponse<GetAccountRegionRes> getAccountRegion(JordanParam<GetAccountRegionParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getAccountRegion(param).execute());
    }

    public JordanResponse<UpdateAccountRegionRes> updateAccountRegion(JordanParam<UpdateAccountRegionParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateAccountRegion(param).execute());
    }

    /**
     * getSetting and updateSetting pair up the same way for account settings.
     */
    public JordanResponse<GetSettingRes> getSetting(JordanParam<GetSettingParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getSetting(param).execute());
    }

    public JordanResponse<UpdateSettingRes> updateSetting(JordanParam<UpdateSettingParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().updateSetting(param).execute());
    }
}
