/*
 * Declares the Retrofit contract for six daily-job operations. Every method POSTs its parameter
 * object as a UTF-8 JSON body to a path under /api/dailyjob and sends the token as the accessToken
 * query parameter. Each returns an unexecuted Call whose body is decoded into ApiResult. Nothing
 * goes over the network until TaskApiManager calls execute on it.
 */
package com.evrovan.bizdev.jordan.api.task;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.jordan.model.task.CheckJobParam;
import com.evrovan.bizdev.jordan.model.task.CheckJobResult;
import com.evrovan.bizdev.jordan.model.task.CreateJobParam;
import com.evrovan.bizdev.jordan.model.task.CreateJobResult;
import com.evrovan.bizdev.jordan.model.task.JobDetailParam;
import com.evrovan.bizdev.jordan.model.task.JobDetailResult;
import com.evrovan.bizdev.jordan.model.task.ShowJobsParam;
import com.evrovan.bizdev.jordan.model.task.ShowJobsResult;
import com.evrovan.bizdev.jordan.model.task.UpdateJobParam;
import com.evrovan.bizdev.jordan.model.task.UpdateJobResult;
import com.evrovan.bizdev.jordan.model.task.UpdateStatusParam;
import com.evrovan.bizdev.jordan.model.task.UpdateStatusResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaskApiService {
    /**
     * Each method repeats this header and the accessToken query; a new endpoint added here must do
     * the same to match the others.
     */
    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/dailyjob/showJobs")
    Call<ApiResult<List<ShowJobsResult>>> showJobs(@Body ShowJobsParam param, @Query("accessToken") String accessToken);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/dailyjob/queryJobDetail")
    Call<ApiResult<JobDetailResult>> queryJobDetail(@Body JobDetailParam param, @Query("accessToken") String accessToken);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/dailyjob/checkJob")
    Call<ApiResult<CheckJobResult>> checkJob(@Body CheckJobParam param, @Query("accessToken") String accessToken);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/dailyjob/createJob")
    Call<ApiResult<CreateJobResult>> createJob(@Body CreateJobParam param, @Query("accessToken") String accessToken);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/dailyjob/updateJobStatus")
    Call<ApiResult<UpdateStatusResult>> updateJobStatus(@Body UpdateStatusParam param, @Query("accessToken") String accessToken);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST("/api/dailyjob/updateJob")
    Call<ApiResult<UpdateJobResult>> updateJob(@Body UpdateJobParam param, @Query("accessToken") String accessToken);
}
