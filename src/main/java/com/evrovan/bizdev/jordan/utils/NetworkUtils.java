/*
 * Checks the device's active network through ConnectivityManager. getNetworkState sorts it into
 * NOTHING, MOBILE or WIFI, and isNetworkAvailable and isWiFiActive both derive from that single
 * call. isNetworkConnected is a separate check that falls back to the application context when
 * none is given.
 */
package com.evrovan.bizdev.jordan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.bizdev.jordan.AppApplication;

/**
 * 网络环境工具类, 如果网络检测
 */
public class NetworkUtils {

    /**
     * 是否有可用的网络连接, context 为 null 时使用应用 context
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        Context holdContext = context != null ? context : AppApplication.getContext();
        ConnectivityManager mConnectivityManager = (ConnectivityManager) holdContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    public static NetworkState getNetworkState(Context context){
        NetworkState result = NetworkState.NOTHING;
        // Unlike isNetworkConnected, this method has no fallback, so a null context throws here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();

            // An active network that is not available counts as NOTHING. Any available type other
            // than TYPE_MOBILE, Ethernet for example, is reported as WIFI.
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = NetworkState.MOBILE;
                } else {
                    result = NetworkState.WIFI;
                }
            }
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != NetworkState.NOTHING;
    }
    public static boolean isWiFiActive(Context context) {
        return getNetworkState(context) == NetworkState.WIFI;
    }

    public enum NetworkState {
        NOTHING,
        MOBILE,
        WIFI;
    }
}
