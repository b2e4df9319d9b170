/*
 * Checks for an app update through one shared Retrofit service, either as an RxJava Observable or
 * as a blocking call that returns the parsed body. The Observable runs the request on an IO thread
 * and delivers on the Android main thread.
 */
package com.evrovan.bizdev.jordan.api.updateapi;

import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizdev.jordan.model.Result;
import com.evrovan.bizdev.jordan.model.VersionInfo;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateApiManager {

    /**
     * Fixed platform code sent with the app key and version on both update requests.
     */
    private static final String platform = "2";

    private static UpdateApiServiceV2 mApiServiceV2 = RetrofitManager.getRetrofitBiz("https://bizmobile.example").create(UpdateApiServiceV2.class);

    public static Observable<Result<VersionInfo>> submitCheckUpdate(String appKey, String version) {
        return mApiServiceV2.submitCheckUpdate(appKey,version, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public static Result<VersionInfo> checkUpdate(String appKey, String version) throws Exception {
        // execute() blocks the caller until the reply arrives; a non-2xx status becomes a bare
        // Exception, while a 2xx body is returned without looking inside the Result.
        Response<Result<VersionInfo>> response = mApiServiceV2.checkUpdate(appKey, version, platform).execute();
        if (!response.isSuccessful()) {
            throw new Exception();
        }
        return response.body();
    }

}
