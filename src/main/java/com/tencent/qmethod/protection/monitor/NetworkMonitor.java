/*
 * Stands in for network-identifier reads on NetworkInterface, WifiInfo and WifiManager through
 * static methods that take the original receiver as their first argument. MAC lookups are answered
 * by Pandora using the PrivacyProtection application context without reading the receiver.
 * Interface enumeration, SSID, BSSID and Wi-Fi scans are first reported to PrivacyAPICallManager
 * under privacy_p_network as allowed calls, then made on the real object.
 */
package com.tencent.qmethod.protection.monitor;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.mobileqq.pandora.Pandora;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.PLog;
import com.tencent.qmethod.protection.core.PrivacyAPICallManager;
import com.tencent.qmethod.protection.core.Utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * 该类存放网络信息相关隐私接口mock代码
 * 涉及隐私行为类型：
 *   p_network
 */
public class NetworkMonitor {
    public static final String TAG = "NetworkMonitor";

    private static final String SYSTEM_CALL_NETWORK = "call system api:Network.";

    /**
     * 处理 NetworkInterface#getNetworkInterfaces()
     */
    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        // The call is reported as allowed with no parameters before the real enumeration, so the
        // record exists even when getNetworkInterfaces throws SocketException.
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_network",
                "getNetworkInterfaces()",
                true,
                null
        );

        return NetworkInterface.getNetworkInterfaces();
    }

    /**
     * 处理 WifiInfo#getMacAddress()
     */
    public static String getMacAddress(WifiInfo info) {
        // info is ignored; the value comes from Pandora.getMac, which is a different call from the
        // getRealMac used by getHardwareAddress below.
        return Pandora.getMac(PrivacyProtection.getApplicationContext());
    }

    /**
     * 处理 NetworkInterface#getHardwareAddress()
     */
    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        // Starts as six zero bytes. If Pandora or the string conversion throws, the exception is
        // logged and this zero-filled array is returned instead of being propagated. The
        // networkInterface argument is not read, so the result does not depend on which interface
        // is passed.
        byte[] b = new byte[6];
        try {
            b = Utils.convertMacStringToHex(Pandora.getRealMac(PrivacyProtection.getApplicationContext()));
        } catch (Exception e) {
            PLog.e(TAG, "getHardwareAddress exception:", e);
        }

        return b;
    }

    /**
     * 处理 WifiInfo#getSSID()
     */
    public static String getSSID(WifiInfo info) {
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_network",
                "getSSID()",
                true,
                null
        );

        return info.getSSID();
    }

    /**
     * 处理 WifiInfo#getBSSID()
     */
    public static String getBSSID(WifiInfo info) {
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_network",
                "getBSSID()",
                true,
                null
        );

        return info.getBSSID();
    }

    /**
     * 处理 WifiManager#startScan()
     */
    public static boolean startScan(WifiManager manager) {
        // The scan is reported before it is requested, so a record exists whether or not the real
        // startScan succeeds.
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_network",
                "startScan()",
                true,
                null
        );

        return manager.startScan();
    }

    /**
     * 处理 WifiManager#getScanResults()
     */
    public static List<ScanResult> getScanResults(WifiManager manager) {
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_network",
                "getScanResults()",
                true,
                null
        );

        return manager.getScanResults();
    }


}
