/*
 * Static blocking wrappers over UserApiService, bound to a fixed host. Each method executes its
 * call on the calling thread and, except getkey, hands the Response to checkApiResult for the
 * ApiResult endpoints or to checkJordanResponse for the JordanParam account endpoints, returning
 * what the checker returns. The class is marked deprecated, and UserApiManagerV2 offers the same
 * calls against the base URL taken from AppConfig.
 */
package com.evrovan.bizdev.jordan.api.userapi;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRes;
import com.evrovan.bizdev.jordan.model.user.SearchUserParam;
import com.evrovan.bizdev.jordan.model.user.SearchUserResult;
import com.evrovan.bizdev.jordan.model.user.UserInfoParam;
import com.evrovan.bizdev.jordan.model.user.UserInfoResult;

import java.util.List;


@Deprecated
public class UserApiManager {

    /**
     * Built once at class load against a fixed host, so it ignores the AppConfig base URL that
     * UserApiManagerV2 reads.
     */
    private static UserApiService mApiService = RetrofitManager.getRetrofit("https://userapi.example").create(UserApiService.class);

    /**
     * The token is sent as the accessToken query parameter, and param goes as the JSON body.
     */
    public static ApiResult<UserInfoResult> userInfo(UserInfoParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.userInfo(param, accessToken).execute());
    }

    public static ApiResult<List<SearchUserResult>> searchUsers(SearchUserParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.searchUsers(param, accessToken).execute());
    }

    /**
     * The whole JordanParam wrapper is the request body; the two account calls below follow the
     * same execute-then-check pattern.
     */
    public static JordanResponse<GetAccountRes> getAccountInfo(JordanParam<GetAccountParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(mApiService.getAccountInfo(param).execute());
    }

    public static JordanResponse<UpdateAccountRes> updateAccountInfo(JordanParam<UpdateAccountParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(mApiService.updateAccountInfo(param).execute());
    }

    public static JordanResponse<GetDataInfoRes> getDataInfo(JordanParam<GetDataInfoParam> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(mApiService.getDataInfo(param).execute());
    }

    /**
     * Returns the raw response text with no result check. The call is declared as
     * Call<ResponseBody>, and string() reads and closes the body.
     */
    public static String getkey(String username) throws Exception {
        return mApiService.getkey(username).execute().body().string();
    }
}
