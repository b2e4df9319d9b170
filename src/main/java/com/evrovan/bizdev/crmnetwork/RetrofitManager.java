/*
 * Both getters go through create, which picks the effective URL and returns the cached Retrofit
 * for that URL and flavour, or builds one on the shared OkHttp client with a Gson converter; only
 * the biz flavour also gets the RxJava call adapter.
 */
package com.evrovan.bizdev.crmnetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按 baseUrl 创建并缓存 Retrofit 实例。
 * 设置了系统属性 "jordan.server"（如 http://127.0.0.1:8080）时，所有请求都发往该地址，代码里的域名不再使用。
 */
public class RetrofitManager {

    /**
     * 设置后覆盖所有 baseUrl 的系统属性名
     */
    public static final String SERVER_PROPERTY = "jordan.server";

    private static final Map<String, Retrofit> retrofitMap = new ConcurrentHashMap<>();

    /**
     * One client, and so one connection pool and one set of timeouts, backs every Retrofit built
     * here.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static Retrofit getRetrofit(String baseUrl) {
        return create(baseUrl, false);
    }

    /**
     * bizmobile 类接口（升级、统计）使用
     */
    public static Retrofit getRetrofitBiz(String baseUrl) {
        return create(baseUrl, true);
    }

    private static Retrofit create(String baseUrl, boolean biz) {
        // Read on every call, so a changed property affects later lookups while instances already
        // cached stay in the map.
        String server = System.getProperty(SERVER_PROPERTY);
        String url = server != null && !server.isEmpty() ? server : baseUrl;
        // The prefix keeps the flavours apart: one URL gives the keys url and "biz:" + url, two
        // separate instances.
        String key = (biz ? "biz:" : "") + url;
        Retrofit retrofit = retrofitMap.get(key);
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create());
            if (biz) {
                builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            }
            retrofit = builder.build();
            retrofitMap.put(key, retrofit);
        }
        return retrofit;
    }
}
