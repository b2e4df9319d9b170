/*
 * Fetches the switchable base URLs and debug accounts with blocking Retrofit calls. Each Retrofit
 * response goes through checkJordanResponse, only the data field is returned, and any exception or
 * null response gives null.
 */
package com.evrovan.bizdev.jordan.api.debugmode;

import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.api.ApiProvider;
import com.evrovan.bizdev.jordan.common.AppConfig;
import com.evrovan.bizdev.jordan.model.debugmode.BaseUrlListResult;
import com.evrovan.bizdev.jordan.model.debugmode.DebugAccountListResult;

/**
 * 调试模式接口管理。调用方不捕获异常，失败时返回 null
 */
public class DebugModeApiManager implements ApiProvider<DebugModeApiService> {

    /**
     * Volatile so that a service created on one thread is seen by others; it is created once and
     * then reused.
     */
    private volatile DebugModeApiService mApiService = null;

    /**
     * Eager creation reads AppConfig's base URL at instantiation.
     */
    public DebugModeApiManager() {
        getService();
    }

    @Override
    public DebugModeApiService getService() {
        if (mApiService == null) {
            mApiService = RetrofitManager.getRetrofit(AppConfig.getInstance().getBaseUrl()).create(DebugModeApiService.class);
        }
        return mApiService;
    }

    public BaseUrlListResult getBaseUrlList() {
        try {
            JordanResponse<BaseUrlListResult> response = CoroutineNetworkKt.checkJordanResponse(getService().getBaseUrlList().execute());
            // A null response from the check and a response with null data both give null, so the
            // caller cannot tell these apart from a failure.
            return response == null ? null : response.data;
        } catch (Exception e) {
            // Network errors and any exception from the check end here.
            return null;
        }
    }

    public DebugAccountListResult getAccountList() {
        try {
            JordanResponse<DebugAccountListResult> response = CoroutineNetworkKt.checkJordanResponse(getService().getAccountList().execute());
            return response == null ? null : response.data;
        } catch (Exception e) {
            return null;
        }
    }
}
