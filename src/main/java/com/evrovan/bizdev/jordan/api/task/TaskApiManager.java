/*
 * Gives static, blocking access to the daily-job endpoints declared in TaskApiService. One
 * Retrofit proxy is created when the class is first loaded, and every method shares it. Each
 * method builds its Call, executes it synchronously on the caller's thread, and returns whatever
 * ApiResult checkApiResult produces from the response. Network and parsing failures surface
 * through the declared Exception.
 */
package com.evrovan.bizdev.jordan.api.task;

import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;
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

public class TaskApiManager {
    /**
     * The paths in TaskApiService begin with a slash, so Retrofit resolves them against the host
     * of this base URL and ignores any path it might carry.
     */
    private static TaskApiService mApiService = RetrofitManager.getRetrofit("https://api.example")
            .create(TaskApiService.class);

    /**
     * Because execute() blocks, these methods must run on a background thread; Android rejects
     * network calls made on the main thread.
     */
    public static ApiResult<List<ShowJobsResult>> showJobs(ShowJobsParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.showJobs(param, accessToken).execute());
    }

    public static ApiResult<JobDetailResult> queryJobDetail(JobDetailParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.queryJobDetail(param, accessToken).execute());
    }

    public static ApiResult<CheckJobResult> checkJob(CheckJobParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.checkJob(param, accessToken).execute());
    }

    public static ApiResult<CreateJobResult> createJob(CreateJobParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.createJob(param, accessToken).execute());
    }

    public static ApiResult<UpdateStatusResult> updateJobStatus(UpdateStatusParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.updateJobStatus(param, accessToken).execute());
    }

    public static ApiResult<UpdateJobResult> updateJob(UpdateJobParam param, String accessToken) throws Exception {
        return CoroutineNetworkKt.checkApiResult(mApiService.updateJob(param, accessToken).execute());
    }
}
