/*
 * Entry point for online semantic queries, delivering results to a SemUserListener. The Builder
 * collects query options, and the constructor copies them, reads device and network details,
 * writes the coordinates into static CustomizeSetting and loads the app id and access key from
 * manifest meta-data. queryOnlineSemRes checks the text and connectivity, then submits to a
 * SemDispatcher created on first use. This class is its own ResultCallback, so outcomes come back
 * here on the dispatcher's worker thread and become listener calls.
 */
package com.evrovan.speech.sem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.SemUserListener;
import com.evrovan.speech.net.NetworkInfoHelper;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;

public class SemMananger implements ResultCallback {

    private Context context;
    private SemUserListener listener;

    /**
     * Read from manifest meta-data; they stay null when the meta-data is missing, and
     * HttpRequestSender then formats them as the text null.
     */
    String appId;
    String accessKey;
    String packageName;
    private String imei;
    private String startTime;
    private String netType;
    private int readTimeout;
    private int clearHistory;
    private String cityName;
    private String lastIntent;

    /**
     * Created by the first queryOnlineSemRes and reused afterwards; volatile so calls on other
     * threads see the instance once it is set.
     */
    private volatile SemDispatcher dispatcher;

    /**
     * Defaults when a setter is not called: clearHistory 1, a preset city name, longitude 116.46
     * and latitude 39.92.
     */
    public static class Builder {
        private final Context context;
        private final SemUserListener listener;
        private int clearHistory = 1;
        private String CityName = "北京";
        private double longitude = 116.46;
        private double latitude = 39.92;
        private String lastIntent = "";

        public Builder(Context context, SemUserListener listener) {
            this.listener = listener;
            this.context = context;
        }

        /**
         * 使用builder模式构造目的语义实例
         */
        public SemMananger build() {
            return new SemMananger(this);
        }

        /**
         * 设置此条query是否需要忽略历史
         */
        public Builder clearHistory(int isClear) {
            clearHistory = isClear;
            return this;
        }

        /**
         * 设置城市名
         */
        public Builder city(String cityName) {
            CityName = cityName;
            return this;
        }

        /**
         * 设置经纬度
         */
        public Builder longitudeAndLatitude(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            return this;
        }

        /**
         * 设置上一个意图结果
         */
        public Builder lastIntent(String lastIntent) {
            this.lastIntent = lastIntent;
            return this;
        }

    }

    /**
     * setOtherParams fixes imei and startTime once, here. The coordinates go into static
     * CustomizeSetting, so the last manager built sets them for every query sent afterwards by any
     * manager.
     */
    public SemMananger(Builder builder) {
        listener=builder.listener;
        context=builder.context;
        this.clearHistory=builder.clearHistory;
        this.cityName=builder.CityName;
        this.lastIntent=builder.lastIntent;
        setOtherParams(context);
        CustomizeSetting.setLatitude(builder.latitude);
        CustomizeSetting.setLongitude(builder.longitude);
        getApplicationMetaData(context);
    }

    /**
     * Looks up this package's meta-data under the appid and accesskey keys; packageName is set
     * only when meta-data is present and otherwise stays null.
     */
    public void getApplicationMetaData(Context context) {
        if(context==null){
            LogUtil.loge("CoreControl # context is null, cannot getApplicationMetaData");
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if(appInfo==null){
                LogUtil.loge("CoreControl # appInfo is null");
                return;
            }
            Bundle applicationMetaData = appInfo.metaData;
            if (applicationMetaData == null) {
                LogUtil.loge("CoreControl # applicationMetaData is null" );
                return;
            }
            appId = applicationMetaData.getString("com.speech.sogou.appid");

            accessKey = applicationMetaData.getString(
                    "com.speech.sogou.accesskey");
            packageName=context.getPackageName();
            // the access key is masked so it does not end up in the log
            LogUtil.log(String.format("CoreControl # appid=%s, accesskey=%s, mPackageName:%s",appId,accessKey == null ? null : "***",packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(SemRequest request, int responseCode, int errorCode, Exception exception) {
        try {
            // A null exception gives an empty message, and exceptions thrown by the listener are
            // swallowed so they never reach the worker thread.
            listener.onSemError(new SpeechError(errorCode, exception == null ? "" : exception.getMessage()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onReportError(SemRequest request, int retryCount, int responseCode, int errorCode, Exception exception) {
        // Always false, so RetryingRunner stops on the failure count alone.
        return false;
    }

    @Override
    public boolean onSuccess(SemRequest request, int responseCode, String content) {
        try {
            SemResult semResult = new SemResult(request.getText(), responseCode, content);
            listener.onSemResult(semResult);
        } catch (Exception e) {
            listener.onSemError(new SpeechError(-1, e.getMessage()));
        }
        return true;
    }

    public void queryOnlineSemRes(String text) {
        // 如果query字符串为空，则直接退出
        if (TextUtils.isEmpty(text)) {
            LogUtil.loge("SogouAsrSemEngine # empty query text, return");
            return;
        }

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connection the listener gets error -111 at once and nothing is queued.
        if (!NetworkInfoHelper.isNetworkConnected(mConnectivityManager)) {
            listener.onSemError(new SpeechError(-111,"network is not available"));
            return;
        }

        // A new sender is built on each call from the current fields, but once the dispatcher
        // exists, later runners are not kept, so queries go through the sender of the call that
        // created it.
        HttpRequestSender sender = new HttpRequestSender(
                "http://open.speech.evrovan.com/opensem",
                context,
                appId,  accessKey, cityName, clearHistory,
                packageName, imei, startTime, lastIntent
        );

        // One means a single attempt: the first failure goes straight to onFailure.
        int maxRetryCount = 1;
        RetryingRunner runner = new RetryingRunner(sender, maxRetryCount);

        if (dispatcher == null) {
            dispatcher = new SemDispatcher(runner);
        }
        // Returns at once unless the worker is busy and one query is already queued, in which case
        // this call blocks until the slot frees.
        dispatcher.submit(this, text);


    }


    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * 根据context来得到其他语义相关的参数
     */
    public void setOtherParams(Context context) {
        if (context == null)
            return;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfoHelper helper = new NetworkInfoHelper(tm,
                mConnectivityManager, context);
        String netType = helper.getNetworkName();
        setNetType(netType);
        int networkType = helper.getNetworkTypeFromName(netType);

        setReadTimeout(networkType);
        imei = helper.getDeviceId();
        // startTime is the construction time in milliseconds and stays the same for every later
        // query from this manager.
        startTime = String.valueOf(System.currentTimeMillis());
        LogUtil.log(String.format("startTime:%s, imeiNo:%s, readTimeout:%d",
                startTime, imei, readTimeout));
    }

    /**
     * Maps the network type to a timeout in ms: 0 gives 8000, 2 or 3 gives 9000 and any other
     * value 10000; setOtherParams logs the result.
     */
    public void setReadTimeout(int networkType) {
        switch (networkType) {
            case 0:
                readTimeout = 8000;
                break;
            case 2:
            case 3:
                readTimeout = 9000;
                break;
            default:
                readTimeout = 10000;
                break;
        }
    }
}
