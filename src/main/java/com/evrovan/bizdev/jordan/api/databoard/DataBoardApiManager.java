/*
 * Static helper that builds one Retrofit proxy when the class loads and runs the show-cost request
 * through it, passing the raw response to checkApiResult.
 */
package com.evrovan.bizdev.jordan.api.databoard;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.model.databoard.ShowCostParam;
import com.evrovan.bizdev.jordan.model.databoard.ShowCostResult;

/**
 * 数据看板接口
 */

@Deprecated
public class DataBoardApiManager {
    private static DataBoardApiService mApiService = RetrofitManager.getRetrofit("https://api.example")
            .create(DataBoardApiService.class);

    public static ApiResult<ShowCostResult> showCost(ShowCostParam param, String accessToken) throws Exception {
        // execute() blocks until the server answers, so callers must stay off the Android main
        // thread.
        return CoroutineNetworkKt.checkApiResult(mApiService.showcost(param, accessToken).execute());
    }
}
