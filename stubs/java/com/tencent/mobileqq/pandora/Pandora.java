// Stand-in for the Pandora identifier SDK (com.tencent.mobileqq.pandora): device identifiers are
// read from the system only once the user has consented to the privacy policy (the consent is kept
// across restarts), each is read once and cached in the SDK's preferences, and each real system read
// is told to the report callback. Without consent, or when a read fails, the answer is "".
package com.tencent.mobileqq.pandora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.mobileqq.pandora.util.LogUtil;

import java.net.NetworkInterface;
import java.util.concurrent.Callable;

@SuppressLint({"HardwareIds", "MissingPermission"})
public class Pandora {
    private static final String TAG = "Pandora";
    private static final String PREFS = "pandora_sdk";
    private static final String KEY_POLICY = "privacy_policy_status";

    private static IReportCallback sReportCallback;
    /** Consent given before any context was at hand, kept once one is. */
    private static Boolean sPendingPolicy;

    public static void setReoprtCallback(IReportCallback callback) {
        sReportCallback = callback;
    }

    public static synchronized void setPrivacyPolicyStatus(Context context, boolean allow) {
        if (context != null) {
            prefs(context).edit().putBoolean(KEY_POLICY, allow).apply();
            sPendingPolicy = null;
        } else {
            sPendingPolicy = allow;
        }
        LogUtil.i(TAG, "privacy policy status: " + allow);
    }

    /** The stand-in keeps its cache in preferences whichever storage is asked for. */
    public static synchronized void setMMKVStrategy(Context context, boolean value) {
    }

    public static String getDeviceID(Context context) {
        return read(context, "device_info", "getDeviceId()", () -> telephony(context).getDeviceId());
    }

    public static String getDeviceID(Context context, int slotIndex) {
        return read(context, "device_info", "getDeviceId(I)#" + slotIndex, () -> telephony(context).getDeviceId(slotIndex));
    }

    public static String getImei(Context context) {
        return read(context, "device_info", "getImei()", () -> telephony(context).getImei());
    }

    public static String getImei(Context context, int slotIndex) {
        return read(context, "device_info", "getImei(I)#" + slotIndex, () -> telephony(context).getImei(slotIndex));
    }

    public static String getImsi(Context context) {
        return read(context, "device_info", "getSubscriberId()", () -> telephony(context).getSubscriberId());
    }

    public static String getAndroidID(Context context) {
        return read(context, "device_info", "getString(android_id)",
                () -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMeid(Context context) {
        return read(context, "device_info", "getMeid()", () -> telephony(context).getMeid());
    }

    public static String getSerial(Context context) {
        return read(context, "device_info", "getSerial()", Build::getSerial);
    }

    public static String getModel(Context context) {
        return read(context, "device_info", "MODEL", () -> Build.MODEL);
    }

    public static String getMac(Context context) {
        return read(context, "network", "getMacAddress()", () -> ((WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    public static String getRealMac(Context context) {
        return read(context, "network", "getHardwareAddress()", () -> {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan != null ? wlan.getHardwareAddress() : null;
            if (address == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        });
    }

    private static synchronized String read(Context context, String module, String method, Callable<String> systemCall) {
        if (!isPolicyAllowed(context)) {
            LogUtil.i(TAG, "no privacy consent, " + method + " not read");
            return "";
        }
        String value = prefs(context).getString(method, null);
        if (value != null) {
            return value;
        }
        try {
            value = systemCall.call();
        } catch (Exception e) {
            LogUtil.i(TAG, method + " failed: " + e);
        }
        if (sReportCallback != null) {
            sReportCallback.onReport(module, method);
        }
        value = value != null ? value : "";
        prefs(context).edit().putString(method, value).apply();
        return value;
    }

    private static boolean isPolicyAllowed(Context context) {
        if (context == null) {
            return false;
        }
        if (sPendingPolicy != null) {
            setPrivacyPolicyStatus(context, sPendingPolicy);
        }
        return prefs(context).getBoolean(KEY_POLICY, false);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
