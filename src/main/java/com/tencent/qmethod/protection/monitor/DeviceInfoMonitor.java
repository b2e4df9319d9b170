/*
 * Stands in for device-identifier reads on TelephonyManager, Settings.Secure and Build through
 * static methods that take the original receiver as their first argument. Two routes are used.
 * Device ID, IMEI, IMSI, MEID, serial, model and Android ID are answered by Pandora using the
 * application context from PrivacyProtection, and the passed receiver is never read. Line number,
 * SIM serial and SIM operator are first reported to PrivacyAPICallManager under
 * privacy_p_device_info as allowed calls, then read from the real TelephonyManager.
 */
package com.tencent.qmethod.protection.monitor;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.mobileqq.pandora.Pandora;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.PrivacyAPICallManager;

/**
 * 该类存放设备信息相关隐私接口mock代码
 * 涉及隐私行为类型：
 *   p_device_info
 */
public class DeviceInfoMonitor {
    public static final String TAG = "DeviceInfoMonitor";

    /**
     * 处理 TelephonyManager#getDeviceId()
     */
    public static String getDeviceId(TelephonyManager tm) {
        // The tm receiver is ignored and Pandora is given the process-wide application context
        // instead, so the call does not depend on which TelephonyManager instance is passed.
        return Pandora.getDeviceID(PrivacyProtection.getApplicationContext());
    }

    /**
     * 处理 TelephonyManager#getDeviceId(int slotIndex)
     */
    public static String getDeviceId(TelephonyManager tm, int slotIndex) {
        // The slot index is forwarded to Pandora next to the application context; tm is still
        // unused.
        return Pandora.getDeviceID(PrivacyProtection.getApplicationContext(), slotIndex);
    }

    /**
     *处理 TelephonyManager#getImei()
     */
    public static String getImei(TelephonyManager tm) {
        return Pandora.getImei(PrivacyProtection.getApplicationContext());
    }

    /**
     *处理 TelephonyManager#getImei(int slotIndex)
     */
    public static String getImei(TelephonyManager tm, int slotIndex) {
        return Pandora.getImei(PrivacyProtection.getApplicationContext(), slotIndex);
    }

    /**
     * 处理 TelephonyManager#getLine1Number()
     */
    public static String getLine1Number(TelephonyManager tm) {
        // Reports the call as allowed (bypass true) with no report parameters before reading, so
        // the record is made even if the real getLine1Number() then throws, for example a
        // SecurityException without phone permission.
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_device_info",
                "getLine1Number()",
                true,
                null
        );

        return tm.getLine1Number();
    }

    /**
     * 处理 TelephonyManager#getSimSerialNumber()
     */
    public static String getSimSerialNumber(TelephonyManager tm) {
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_device_info",
                "getSimSerialNumber()",
                true,
                null
        );

        return tm.getSimSerialNumber();
    }

    /**
     * 处理 TelephonyManager#getSubscriberId()
     */
    public static String getSubscriberId(TelephonyManager tm) {
        // The IMSI that getSubscriberId() returns is taken from Pandora rather than from tm.
        return Pandora.getImsi(PrivacyProtection.getApplicationContext());
    }

    /**
     * 处理 TelephonyManager#getSimOperator()
     */
    public static String getSimOperator(TelephonyManager tm) {
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_device_info",
                "getSimOperator()",
                true,
                null
        );

        return tm.getSimOperator();
    }

    /**
     * 处理 Settings.Secure#getString(ContentResolver cr, String name)
     */
    public static String getString(ContentResolver cr, String name) {
        // Only the ANDROID_ID key is redirected to Pandora. Any other name, including null (equals
        // on the constant returns false for null), goes to the real Settings.Secure.getString with
        // the caller's resolver.
        if (Settings.Secure.ANDROID_ID.equals(name)) {
            return Pandora.getAndroidID(PrivacyProtection.getApplicationContext());
        }

        return  Settings.Secure.getString(cr, name);
    }

    /**
     * 处理 TelephonyManager#getMeid()
     */
    public static String getMeid(TelephonyManager tm) {
        return Pandora.getMeid(PrivacyProtection.getApplicationContext());
    }

    /**
     * 处理 TelephonyManager#getMeid(int slotIndex)
     */
    public static String getMeid(TelephonyManager tm, int slotIndex) {
        return Pandora.getMeid(PrivacyProtection.getApplicationContext());
    }

    private static String model;

    /**
     * 处理 Build.getSerial()
     */
    public static String getSerialByMethod() {
        // Build.getSerial() and the Build.SERIAL field both resolve through this same Pandora
        // call, so a method read and a field read come from one source.
        return Pandora.getSerial(PrivacyProtection.getApplicationContext());
    }

    /**
     * 处理 Build#SERIAL
     */
    public static String getSerialByField() {
        return Pandora.getSerial(PrivacyProtection.getApplicationContext());
    }

    /**
     * 处理 Build#MODEL
     */
    public static String getModel() {
        return Pandora.getModel(PrivacyProtection.getApplicationContext());
    }

}
