package com.evrovan.bizdev.jordan.api.complianceapi;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.crmnetwork.JordanResponse;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRes;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 合规提示接口
 */
public interface JordanComplianceApiService {

    /**
     * 获取合规提示列表
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/compliance/getComplianceList")
    Call<JordanResponse<List<ComplianceRes>>> getComplianceList(@Body JordanParam<ComplianceRequest> param);

    /**
     * 确认合规提示
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/v2/compliance/confirm")
    Call<JordanResponse<ComplianceConfirmRes>> confirm(@Body JordanParam<ComplianceConfirmRequest> param);
}
