/*
 * Sends report logs to the statistics server as a JSON array through a Retrofit service created
 * once when the class loads. Both methods run the call synchronously on the calling thread and
 * pass the response to checkApiResult; exceptions propagate to the caller.
 */
package com.evrovan.bizdev.datastatistic;

import com.google.gson.Gson;
import com.evrovan.bizdev.crmnetwork.ApiResult;
import com.evrovan.bizdev.crmnetwork.CoroutineNetworkKt;
import com.evrovan.bizdev.crmnetwork.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class StatisticLogApiManager {

    private static StatisticLogApiService mApiService;

    private static final String logBaseUrl = "https://stats.example";

    //根据baseUrl创建retrofit
    static {
        mApiService = RetrofitManager.getRetrofitBiz(logBaseUrl).create(StatisticLogApiService.class);
    }

    /**
     * Wraps the single log in a list so the body has the same array shape as uploadLogs.
     */
    public static ApiResult<Object> uploadLog(ReportLog log) throws Exception {

        List<ReportLog> reportLogList = new ArrayList<ReportLog>();
        reportLogList.add(log);
        Gson gson = new Gson();
        String reqJson = gson.toJson(reportLogList);
        Response<ApiResult<Object>> obj = mApiService.uploadLog(reqJson).execute();
        return CoroutineNetworkKt.checkApiResult(obj);
    }



    public static ApiResult<Object> uploadLogs(List<ReportLog> logList) throws Exception {

        Gson gson = new Gson();
        String reqJson = gson.toJson(logList);
        Response<ApiResult<Object>> obj = mApiService.uploadLog(reqJson).execute();
        return CoroutineNetworkKt.checkApiResult(obj);
    }


}
