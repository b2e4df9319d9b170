/*
 * Turns the compliance Retrofit service into blocking calls. Each method builds the call, executes
 * it on the calling thread and passes the Retrofit response to
 * CoroutineNetworkKt.checkJordanResponse, returning its result. The service is created from
 * AppConfig's base URL during construction and kept for later calls.
 */
package com.evrovan.bizdev.jordan.api.complianceapi;

import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.api.ApiProvider;
import com.evrovan.bizdev.jordan.common.AppConfig;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRes;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRes;

import java.util.List;

/**
 * 合规提示接口管理，通过 CommonApiManager.getProvider 获取。方法均为同步调用，需在 IO 线程执行。
 */
public class JordanComplianceApiManager implements ApiProvider<JordanComplianceApiService> {

    /**
     * Set by getService; volatile so that a service created on one thread is seen by other
     * threads.
     */
    private volatile JordanComplianceApiService mApiService = null;

    /**
     * Creates the service eagerly, so the base URL is read when CommonApiManager first
     * instantiates this class.
     */
    public JordanComplianceApiManager() {
        getService();
    }

    @Override
    public JordanComplianceApiService getService() {
        // Once the service exists it is returned as is, so a later change of AppConfig's base URL
        // does not reach it.
        if (mApiService == null) {
            mApiService = RetrofitManager.getRetrofit(AppConfig.getInstance().getBaseUrl()).create(JordanComplianceApiService.class);
        }
        return mApiService;
    }

    /**
     * Exceptions from execute and from the response check reach the caller unhandled.
     */
    public JordanResponse<List<ComplianceRes>> getComplianceList(JordanParam<ComplianceRequest> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().getComplianceList(param).execute());
    }

    public JordanResponse<ComplianceConfirmRes> confirm(JordanParam<ComplianceConfirmRequest> param) throws Exception {
        return CoroutineNetworkKt.checkJordanResponse(getService().confirm(param).execute());
    }
}
