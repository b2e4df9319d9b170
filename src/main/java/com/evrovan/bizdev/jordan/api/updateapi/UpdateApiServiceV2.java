/*
 * Retrofit declarations for one GET update check in two call styles with identical query
 * parameters. The leading slash makes the path absolute, so it replaces any path segment in the
 * base URL.
 */
package com.evrovan.bizdev.jordan.api.updateapi;

import com.evrovan.bizdev.jordan.model.Result;
import com.evrovan.bizdev.jordan.model.VersionInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 升级检查接口，version 为已安装的 versionCode，platform "2" 为 Android
 */
public interface UpdateApiServiceV2 {

    @GET("/checkUpdate")
    Observable<Result<VersionInfo>> submitCheckUpdate(@Query("appKey") String appKey, @Query("version") String version, @Query("platform") String platform);

    @GET("/checkUpdate")
    Call<Result<VersionInfo>> checkUpdate(@Query("appKey") String appKey, @Query("version") String version, @Query("platform") String platform);
}
