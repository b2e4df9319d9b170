/*
 * Builds a query-style string that identifies the device and app: device id, model, app version
 * name and SDK level. initDeviceInfo must run first, because it stores the Context and
 * TelephonyManager in static fields that getAppVersion, getDeviceId and getAndroidId read. Device
 * lookups go through DeviceInfoMonitor, LocationMonitor and NetworkMonitor rather than the
 * platform APIs directly.
 */
package com.evrovan.speech.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.protection.monitor.LocationMonitor;
import com.tencent.qmethod.protection.monitor.NetworkMonitor;

import java.lang.reflect.Method;

public class DeviceIdUtil {

    private static TelephonyManager telephonyManager;
    private static Context context;
    private static Method method;
    private static Class<?> clazz;

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    public static String getAppVersion() {
        String appVersion = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logError(e.toString());
        }
        return appVersion;
    }

    /**
     * Example result shape: "im=<id>&pt=<model>&pn=<version>&sv=<level>". Values are joined as
     * they are, without URL encoding, and a null version shows up as "null".
     */
    public static String initDeviceInfo(Context mContext,
                                        TelephonyManager mTelephonyManager) {
        context = mContext;
        telephonyManager = mTelephonyManager;
        return "im=" + getDeviceId() + "&pt=" + getModel() + "&pn="
                + getAppVersion() + "&sv=" + getSdkVersion();// device id, model, app version, sdk version
    }

    public static void logError(String e) {
    }

    /**
     * A null or empty string counts as all c, because the loop finds nothing that differs.
     */
    public static boolean isAllChar(String s, char c) {
        if (s == null) {
            return true;
        }
        int i_len = s.length();
        for (int i = 0; i < i_len; ++i) {
            if (s.charAt(i) != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the older string form of the SDK level and returns 0 if it is not a number.
     */
    public static int getSdkVersion() {
        try {
            return Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getModel() {
        return DeviceInfoMonitor.getModel();
    }

    /**
     * From API 23 on, always the Android id. Below that, the telephony id is tried first, and an
     * id made only of '0' characters is replaced by the Android id. Next comes the Wi-Fi MAC
     * address, and the Android id is the last fallback.
     */
    public static String getDeviceId() {
        if (Build.VERSION.SDK_INT >= 23) {
            return getAndroidId();
        } else {
            String strDeviceId = null;
            if (telephonyManager != null) {
                strDeviceId = DeviceInfoMonitor.getDeviceId(telephonyManager);
            }
            if (strDeviceId != null) {
                if (isAllChar(strDeviceId, '0')) {
                    strDeviceId = getAndroidId();
                }
                return strDeviceId;
            }

            WifiManager wm;
            if ((wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE)) != null) {
                WifiInfo winfo = LocationMonitor.getConnectionInfo(wm);
                if (winfo != null) {
                    return NetworkMonitor.getMacAddress(winfo);
                }
            }

            return getAndroidId();
        }
    }

    public static String getAndroidId() {
        return DeviceInfoMonitor.getString(context.getContentResolver(), "android_id");
    }
}
