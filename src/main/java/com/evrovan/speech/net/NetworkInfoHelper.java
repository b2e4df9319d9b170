/*
 * Reports connectivity and telephony state and supplies a device identifier. The network methods
 * map ConnectivityManager and TelephonyManager values to small integer codes. getNetworkName
 * builds a "wifi" or "mobile-<type>" string, and getNetworkTypeFromName turns that string back
 * into a class code. getDeviceId reads identifiers through DeviceInfoMonitor and falls back to the
 * build serial. When it still has no usable value it creates a random 15-digit number and sets
 * fakeIdGenerated.
 */
package com.evrovan.speech.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Pattern;

public class NetworkInfoHelper {

    private TelephonyManager telephonyManager;

    /**
     * Set to 1 once getDeviceId returns a random id; nothing here resets it.
     */
    private int fakeIdGenerated = 0;

    private ConnectivityManager connectivityManager;

    private Context context;

    public NetworkInfoHelper(TelephonyManager tm, ConnectivityManager cm, Context context) {
        this.telephonyManager = tm;
        this.connectivityManager = cm;
        this.context = context;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
     * manager, a null array or any exception gives false.
     */
    public static boolean isNetworkConnected(ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }

        try {
            NetworkInfo[] nis = cm.getAllNetworkInfo();
            if (nis != null) {
                for (int i = 0; i < nis.length; i++) {
                    if (nis[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            else {
                return false;
            }
        } catch (Exception exception) {
            return false;
        }

        return false;
    }

    /**
     * Strings of only zeros or only asterisks are rejected first, so "000000000000000" fails even
     * though it is 15 digits. After that it accepts exactly 15 digits, 14 hex chars starting with
     * A-F, 8 hex chars, or 11 digits, ignoring case.
     */
    private boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        if (Pattern.compile("0+|\\*+").matcher(imei).matches())
            return false;

        if (imei != null) {
            boolean temp = Pattern.compile("\\d{15}").matcher(imei).matches();
            if (temp)
                return temp;

            temp = Pattern.compile("[A-F][0-9A-F]{13}", Pattern.CASE_INSENSITIVE).matcher(imei).matches();
            if (temp)
                return temp;

            temp = Pattern.compile("([0-9A-F]{8})|\\d{11}", Pattern.CASE_INSENSITIVE).matcher(imei).matches();
            if (temp)
                return temp;

        }

        return false;
    }

    /**
     * Maps a getNetworkName string to a class code. It returns -1 for null, empty, "unknown" or
     * other text, and 0 for "wifi". For "mobile-<n>" it returns 3 for LTE, 2 for the listed
     * UMTS/EVDO/HSPA family and 1 otherwise; for example, "mobile-13" is LTE and gives 3. A
     * non-numeric suffix throws NumberFormatException, and a bare "mobile-" gives -1 because the
     * length must exceed 7.
     */
    public int getNetworkTypeFromName(String describeContents) {

        int result = -1;
        if (describeContents != null) {
            int length = describeContents.length();
            if (length != 0 && !(describeContents.equals("unknown"))) {
                if (describeContents.equals("wifi")) {
                    result = 0;
                } else if (length > 7 && (describeContents.substring(0, 7).equals("mobile-"))) {
                    switch (Integer.parseInt(describeContents.substring(7, describeContents.length()), 10)) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            result = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            result = 3;
                            break;
                        default:
                            result = 1;
                            break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * On API 23 and above the android_id setting is returned as is, with no validation. Below that
     * it tries the telephony device id. With no telephony manager or an invalid id, it uses
     * android_id on API 8 and below, and Build.SERIAL read by reflection above that.
     */
    public String getDeviceId() {
        if (Build.VERSION.SDK_INT >= 23) {
            return DeviceInfoMonitor.getString(context.getContentResolver(), "android_id");
        }

        String imeid = null;

        boolean isEmuldator = false;

        if (telephonyManager != null) {
            imeid = DeviceInfoMonitor.getDeviceId(telephonyManager);
        }
        else {
            isEmuldator = true;
        }

        if (isEmuldator || !isValidImei(imeid)) {
            final String androidId;
            if (Build.VERSION.SDK_INT <= 8) {
                androidId = DeviceInfoMonitor.getString(context.getContentResolver(), "android_id");
            }
            else {
                String serialNumber = null;
                try {
                    Class<?> c = Class.forName("android.os.Build");
                    Field serial = c.getField("SERIAL");
                    serialNumber = (String) serial.get(c);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                androidId = serialNumber;
            }
            // A null or empty id, or one specific fixed id, is replaced by 15 random decimal
            // digits seeded from System.nanoTime().
            if (androidId == null || androidId.length() == 0 || androidId.equalsIgnoreCase("9774d56d682e549c")) {
                final Random rand = new Random(System.nanoTime());
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < 15; ++i) {
                    sb.append(String.valueOf(Math.abs(rand.nextInt()) % 10));
                }
                imeid = sb.toString();
                fakeIdGenerated = 1;
            }
            else {
                imeid = androidId;
            }
        }

        return imeid;
    }

    /**
     * Returns 3 for the listed 3G types, 0 for an unknown type, and 2 for all other types,
     * including LTE, and when there is no telephony manager.
     */
    public int getNetworkClass() {
        if (telephonyManager == null) {
            return 2;
        }
        int networkType = telephonyManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * Returns the raw telephony network type, or 2 when there is no telephony manager.
     */
    public int getNetworkType() {
        if (telephonyManager == null) {
            return 2;
        }
        return telephonyManager.getNetworkType();
    }

    /**
     * Returns 0 without a connectivity manager. That equals ConnectivityManager.TYPE_MOBILE, so
     * getNetworkName then builds a mobile name. It returns -1 when there is no active network.
     */
    public int getActiveNetworkType() {
        if (connectivityManager == null) {
            return 0;
        }

        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null) {
            return activeInfo.getType();
        }
        else {
            return -1;
        }
    }

    /**
     * Returns "wifi", "mobile-" plus the raw telephony type, or "unknown" for every other active
     * network type.
     */
    public String getNetworkName() {
        int ANTYPE = getActiveNetworkType();
        String an = "unknown";
        if (ANTYPE == ConnectivityManager.TYPE_WIFI)
            an = "wifi";
        else if (ANTYPE == ConnectivityManager.TYPE_MOBILE)
            an = "mobile-" + getNetworkType();
        return an;
    }

}
