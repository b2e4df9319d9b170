/*
 * Declares the Retrofit endpoint that posts a ShowCostParam as a JSON body and sends the access
 * token as a query parameter, returning an unexecuted Call.
 */
package com.evrovan.bizdev.jordan.api.databoard;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.jordan.model.databoard.ShowCostParam;
import com.evrovan.bizdev.jordan.model.databoard.ShowCostResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Deprecated
public interface DataBoardApiService {
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/databoard/showcost")
    Call<ApiResult<ShowCostResult>> showcost(@Body ShowCostParam param, @Query("accessToken") String accessToken);
}
