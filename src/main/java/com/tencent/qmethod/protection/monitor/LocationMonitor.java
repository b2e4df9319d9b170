/*
 * Gates location-revealing calls on LocationManager, TelephonyManager, WifiManager,
 * BluetoothLeScanner and BluetoothAdapter behind a per-call decision, each as a static method
 * taking the original receiver first. Every gated method follows one sequence: it reads the
 * foreground state via Utils and builds report parameters from it. It then asks
 * Utils.isEnableInvokeSystemApi whether the system API may run for the privacy_p_location key and
 * a method signature string, invokes the real API only if allowed, and passes the decision and
 * parameters to PrivacyAPICallManager. Methods returning system objects keep the last allowed
 * result in a static field and return it when blocked. listen() is gated only for cell or
 * service-state event masks.
 */
package com.tencent.qmethod.protection.monitor;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NetworkScan;
import android.telephony.NetworkScanRequest;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.TelephonyScanManager;

import com.tencent.qmethod.protection.core.PrivacyAPICallManager;
import com.tencent.qmethod.protection.core.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * 该类存放位置相关隐私接口的mock代码
 * 涉及隐私行为类型：
 *     位置信息，/privacy_p_location
 *
 * mock方法签名形如 "方法名(参数签名类型首字母)"
 */
public class LocationMonitor {
    public static final String TAG = "LocationMonitor";

    /**
     * 处理 LocationManager#getLastKnownLocation(String provider)
     */
    private static Location lastLocation;
    /**
     * The result is cached in lastLocation, which is shared by all callers regardless of manager
     * or provider. A blocked call returns the location from the most recent allowed call, or null
     * if none has been allowed yet. For example, an allowed call for the gps provider followed by
     * a blocked call for network returns the gps location.
     */
    public static Location getLastKnownLocation(LocationManager manager, String provider) {
        // Foreground state is read once and reused for both the report parameters and the allow
        // decision, so both see the same value even if the app changes state during the call.
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // The decision key pairs the privacy_p_location category with a signature string, and the
        // identical pair is passed to handlePrivacyAPICall below so the decision and the record
        // name the same entry.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "getLastKnownLocation()", isForeground);
        if (bypass) {
            lastLocation = manager.getLastKnownLocation(provider);
        }

        // Reporting comes after the real call, so if getLastKnownLocation throws (for example a
        // SecurityException without location permission), no record is made and lastLocation keeps
        // its previous value.
        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "getLastKnownLocation()",
                bypass,
                report
        );
        return lastLocation;
    }

    /**
     * 处理 LocationManager#requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener)
     */
    public static void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, LocationListener listener) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // The key SLFL spells the real call's parameter types by initial: String provider, long
        // minTime, float minDistance, LocationListener. When blocked, the listener is never
        // registered and receives no updates, and the void method gives the caller no sign of
        // that.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestLocationUpdates(SLFL)", isForeground);
        if (bypass) {
            manager.requestLocationUpdates(provider, minTime, minDistance, listener);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestLocationUpdates(SLFL)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper)
     */
    public static void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // SLFLL is the SLFL key with a trailing L for the Looper, which keeps this overload
        // separate from the four-argument one in both the decision and the report.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestLocationUpdates(SLFLL)", isForeground);
        if (bypass) {
            manager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestLocationUpdates(SLFLL)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestLocationUpdates(long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper)
     */
    public static void requestLocationUpdates(LocationManager manager, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // LFCLL reads long, float, Criteria, LocationListener, Looper; with no provider string,
        // the provider is chosen from the Criteria when the real call runs.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestLocationUpdates(LFCLL)", isForeground);
        if (bypass) {
            manager.requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestLocationUpdates(LFCLL)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestLocationUpdates(String provider, long minTime, float minDistance, PendingIntent intent)
     */
    public static void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, PendingIntent intent) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // SLFP ends in P for PendingIntent; when blocked, the intent is never registered, so this
        // call causes no location broadcasts to it.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestLocationUpdates(SLFP)", isForeground);
        if (bypass) {
            manager.requestLocationUpdates(provider, minTime, minDistance, intent);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestLocationUpdates(SLFP)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestLocationUpdates(long minTime, float minDistance, Criteria criteria, PendingIntent intent)
     */
    public static void requestLocationUpdates(LocationManager manager, long minTime, float minDistance, Criteria criteria, PendingIntent intent) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // LFCP reads long, float, Criteria, PendingIntent, the Criteria-based counterpart of SLFP.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestLocationUpdates(LFCP)", isForeground);
        if (bypass) {
            manager.requestLocationUpdates(minTime, minDistance, criteria, intent);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestLocationUpdates(LFCP)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestSingleUpdate(String provider, LocationListener listener, Looper looper)
     */
    public static void requestSingleUpdate(LocationManager manager, String provider, LocationListener listener, Looper looper) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // Single-update keys use the same initials without the time and distance arguments: SLL is
        // String provider, LocationListener, Looper. A blocked request leaves the listener never
        // called.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestSingleUpdate(SLL)", isForeground);
        if (bypass) {
            manager.requestSingleUpdate(provider, listener, looper);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestSingleUpdate(SLL)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestSingleUpdate(Criteria criteria, LocationListener listener, Looper looper)
     */
    public static void requestSingleUpdate(LocationManager manager, Criteria criteria, LocationListener listener, Looper looper) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // CLL swaps the provider string for a Criteria, giving Criteria, LocationListener, Looper.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestSingleUpdate(CLL)", isForeground);
        if (bypass) {
            manager.requestSingleUpdate(criteria, listener, looper);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestSingleUpdate(CLL)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestSingleUpdate(String provider, PendingIntent intent)
     */
    public static void requestSingleUpdate(LocationManager manager, String provider, PendingIntent intent) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // SP is String provider and PendingIntent; when blocked, no single update is delivered to
        // the intent.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestSingleUpdate(SP)", isForeground);
        if (bypass) {
            manager.requestSingleUpdate(provider, intent);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestSingleUpdate(SP)",
                bypass,
                report
        );
    }

    /**
     * 处理 LocationManager#requestSingleUpdate(Criteria criteria, PendingIntent intent)
     */
    public static void requestSingleUpdate(LocationManager manager, Criteria criteria, PendingIntent intent) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // CP is Criteria and PendingIntent, the last of the four single-update overloads, each
        // with its own key.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestSingleUpdate(CP)", isForeground);
        if (bypass) {
            manager.requestSingleUpdate(criteria, intent);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestSingleUpdate(CP)",
                bypass,
                report
        );
    }

    /**
     * 处理 TelephonyManager#getCellLocation()
     */
    private static CellLocation lastCellLocation;
    /**
     * Like getLastKnownLocation, a blocked call returns the CellLocation stored by the latest
     * allowed call from any TelephonyManager, or null before the first allowed one.
     */
    public static CellLocation getCellLocation(TelephonyManager manager) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "getCellLocation()", isForeground);
        if (bypass) {
            lastCellLocation = manager.getCellLocation();
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "getCellLocation()",
                bypass,
                report
        );

        return lastCellLocation;
    }

    /**
     * 处理 TelephonyManager#getAllCellInfo()
     */
    private static List<CellInfo> lastCellLInfo;
    /**
     * The field holds the list reference from the last allowed call, so every blocked caller
     * receives that same List object until another allowed call replaces it, or null if none has
     * been allowed.
     */
    public static List<CellInfo> getAllCellInfo(TelephonyManager manager) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "getAllCellInfo()", isForeground);
        if (bypass) {
            lastCellLInfo = manager.getAllCellInfo();
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "getAllCellInfo()",
                bypass,
                report
        );

        return lastCellLInfo;
    }

    /**
     * 处理 TelephonyManager#requestCellInfoUpdate(Executor executor, TelephonyManager.CellInfoCallback callback)
     */
    public static void requestCellInfoUpdate(TelephonyManager manager, Executor executor, TelephonyManager.CellInfoCallback callback) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // The key is requestCellInfoUpdate() with empty parentheses although the call takes an
        // executor and a callback. When blocked, nothing is scheduled on the executor and this
        // method never invokes the callback.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestCellInfoUpdate()", isForeground);
        if (bypass) {
            manager.requestCellInfoUpdate(executor, callback);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestCellInfoUpdate()",
                bypass,
                report
        );
    }

    /**
     * 处理 WifiManager#getConnectionInfo()
     */
    private static WifiInfo sWifiInfo;
    /**
     * A blocked call returns the WifiInfo from the most recent allowed call, shared across all
     * WifiManager instances, or null if none has been allowed.
     */
    public static WifiInfo getConnectionInfo(WifiManager manager) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "getConnectionInfo()", isForeground);
        if (bypass) {
            sWifiInfo = manager.getConnectionInfo();
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "getConnectionInfo()",
                bypass,
                report
        );

        return sWifiInfo;
    }

    /**
     * 处理 TelephonyManager#requestNetworkScan(NetworkScanRequest request, Executor executor, TelephonyScanManager.NetworkScanCallback callback)
     */
    private static NetworkScan lastNetworkScan;
    /**
     * When blocked, the new request is not started and its callback is not used. The NetworkScan
     * handle stored by the last allowed scan, which may belong to an earlier request, or null, is
     * returned instead.
     */
    public static NetworkScan requestNetworkScan(TelephonyManager manager, NetworkScanRequest request, Executor executor, TelephonyScanManager.NetworkScanCallback callback) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "requestNetworkScan()", isForeground);
        if (bypass) {
            lastNetworkScan = manager.requestNetworkScan(request, executor, callback);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "requestNetworkScan()",
                bypass,
                report
        );
        return lastNetworkScan;
    }

    /**
     * 处理 BluetoothLeScanner#startScan(ScanCallback callback)
     */
    public static void startScan(BluetoothLeScanner manager, ScanCallback callback) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // This overload uses the key startScan(); when blocked, the callback is never registered
        // with the scanner.
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "startScan()", isForeground);
        if (bypass) {
            manager.startScan(callback);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "startScan()",
                bypass,
                report
        );
    }

    /**
     * 处理 BluetoothLeScanner#startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback)
     */
    public static void startScan(BluetoothLeScanner manager, List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // LSS is List of ScanFilter, ScanSettings and ScanCallback, separating the filtered
        // overload from the bare startScan().
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "startScan(LSS)", isForeground);
        if (bypass) {
            manager.startScan(filters, settings, callback);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "startScan(LSS)",
                bypass,
                report
        );
    }

    /**
     * 处理 BluetoothLeScanner#startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent)
     */
    public static int startScan(BluetoothLeScanner manager, List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "startScan(LSP)", isForeground);
        // ret starts at 1 and is overwritten only by an allowed call, so a blocked call returns 1
        // rather than a value from the scanner.
        int ret = 1;
        if (bypass) {
            ret = manager.startScan(filters, settings, callbackIntent);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "startScan(LSP)",
                bypass,
                report
        );

        return ret;
    }

    /**
     * 处理 BluetoothAdapter#startDiscovery()
     */
    public static boolean startDiscovery(BluetoothAdapter adapter) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "startDiscovery()", isForeground);
        // ret defaults to false, so to the caller a blocked call looks like a discovery that the
        // adapter failed to start.
        boolean ret = false;
        if (bypass) {
            ret = adapter.startDiscovery();
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "startDiscovery()",
                bypass,
                report
        );

        return ret;
    }

    /**
     * 处理 BluetoothAdapter#startLeScan(BluetoothAdapter.LeScanCallback callback)
     */
    public static boolean startLeScan(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "startLeScan()", isForeground);
        // Same default as startDiscovery: false unless the real startLeScan runs and returns true.
        boolean ret = false;
        if (bypass) {
            ret = adapter.startLeScan(callback);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "startLeScan()",
                bypass,
                report
        );

        return ret;
    }

    /**
     * 处理 BluetoothAdapter#startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback)
     */
    public static boolean startLeScan(BluetoothAdapter adapter, UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        // UB stands for the UUID array followed by the callback, keeping the UUID-filtered scan
        // distinct from startLeScan().
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "startLeScan(UB)", isForeground);
        boolean ret = false;
        if (bypass) {
            ret = adapter.startLeScan(serviceUuids, callback);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "startLeScan(UB)",
                bypass,
                report
        );

        return ret;
    }

    /**
     * 处理 TelephonyManager#getServiceState
     */
    private static ServiceState lastServiceState;
    /**
     * A blocked call returns the ServiceState stored by the most recent allowed call on any
     * TelephonyManager, or null if there has been none.
     */
    public static ServiceState getServiceState(TelephonyManager manager) {
        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "getServiceState()", isForeground);
        if (bypass) {
            lastServiceState = manager.getServiceState();
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "getServiceState()",
                bypass,
                report
        );

        return lastServiceState;
    }

    /**
     * 处理 TelephonyManager#listen(PhoneStateListener listener, int events)
     */
    public static void listen(TelephonyManager manager, PhoneStateListener listener, int events) {
        // Only masks with at least one of the cell-location, service-state or cell-info bits are
        // gated. For example, LISTEN_CALL_STATE alone has none of these bits and is registered at
        // once without a decision or report, while LISTEN_CALL_STATE | LISTEN_CELL_INFO is gated
        // as a whole.
        boolean cellPermission =
                (events & PhoneStateListener.LISTEN_CELL_LOCATION) != 0
                        || (events & PhoneStateListener.LISTEN_SERVICE_STATE) != 0
                        || (events & PhoneStateListener.LISTEN_CELL_INFO)  != 0;

        if (!cellPermission) {
            // Non-location masks skip both the decision and PrivacyAPICallManager, so such
            // registrations never appear in reports.
            manager.listen(listener, events);
            return;
        }

        boolean isForeground = Utils.isAppOnForeground();
        HashMap<String, String> report = Utils.getReportParam(isForeground);
        boolean bypass = Utils.isEnableInvokeSystemApi("privacy_p_location", "listen()", isForeground);
        // When blocked, listen is not called at all, so any non-location bits combined with the
        // gated ones are dropped along with them.
        if (bypass) {
            manager.listen(listener, events);
        }

        PrivacyAPICallManager.handlePrivacyAPICall(
                "privacy_p_location",
                "listen()",
                bypass,
                report
        );
    }
}
