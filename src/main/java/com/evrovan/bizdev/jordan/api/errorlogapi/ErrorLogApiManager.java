/*
 * Uploads crash logs as an Observable that does a blocking Retrofit POST to its own host, built
 * once when the class loads.
 */
package com.evrovan.bizdev.jordan.api.errorlogapi;

import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.model.Result;

import java.util.concurrent.Callable;

import retrofit2.Response;
import rx.Observable;

/**
 * 崩溃日志上报，与升级接口同在 bizmobile 域名下
 */
public class ErrorLogApiManager {

    /**
     * Uses getRetrofitBiz with a fixed host instead of AppConfig's base URL.
     */
    private static ErrorLogApiService mApiService = RetrofitManager.getRetrofitBiz("https://bizmobile.example").create(ErrorLogApiService.class);

    /**
     * 订阅时在当前线程同步发送；非 2xx 作为错误发出
     * @param sendTime yyyy-MM-dd HH:mm:ss
     */
    public static Observable<Result> submitCrashLog(final String userName, final String crashLog, final String sendTime) {
        // fromCallable delays the request until subscription, and each subscription sends it
        // again.
        return Observable.fromCallable(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                Response<Result> response = mApiService.submitCrashLog(userName, crashLog, sendTime).execute();
                if (!response.isSuccessful()) {
                    // For example, an HTTP 500 reply is emitted as an error with the message
                    // "submitCrashLog 500".
                    throw new Exception("submitCrashLog " + response.code());
                }
                return response.body();
            }
        });
    }
}
