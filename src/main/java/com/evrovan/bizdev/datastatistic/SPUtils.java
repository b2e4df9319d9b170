/*
 * Static helper over one private SharedPreferences file, plus a cached device id and package info.
 * newInstance must run before the setters and getters do anything useful: until then setters do
 * nothing and getters return their defaults (empty string, false, true or 0). The device id and
 * package info are looked up through the SDK singleton on first use and kept in static fields.
 */
package com.evrovan.bizdev.datastatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

public class SPUtils {

    private static SharedPreferences sharedPref;

    private static final String CONFIG_NAME = "datastatistic.cfg";
    private static PackageInfo pi;

    private static String deviceId;

    /**
     * Only the first call takes effect; the application context is used so no activity is held.
     */
    public static void newInstance(Context context) {
        if (sharedPref == null) {
            sharedPref = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void setValue(String key, boolean value) {
        if (sharedPref != null) {
            // apply writes asynchronously, so a value is visible to getters at once but may reach
            // disk later.
            sharedPref.edit().putBoolean(key, value).apply();
        }
    }

    public static void setValue(String key, String value) {
        if (sharedPref != null) {
            sharedPref.edit().putString(key, value).apply();
        }
    }




    public static void setValue(String key, Integer value) {
        if (sharedPref != null) {
            sharedPref.edit().putInt(key, value).apply();
        }
    }

    public static String getString(String key) {
        if (sharedPref != null) {
            return sharedPref.getString(key, "");
        }
        return "";
    }

    public static boolean getBoolean(String key) {
        if (sharedPref != null) {
            return sharedPref.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Same as getBoolean except a missing key or uninitialized store reads as true.
     */
    public static boolean getBooleanDefaultTrue(String key) {
        if (sharedPref != null) {
            return sharedPref.getBoolean(key, true);
        }
        return true;
    }

    /**
     * Never returns null, so callers can unbox the result and compare it with 0.
     */
    public static Integer getInteger(String key) {
        if (sharedPref != null) {
            return sharedPref.getInt(key, 0);
        }
        return 0;
    }


    public static String getDeviceId() {
        // A null lookup result without an exception stays null, so the lookup is retried on the
        // next call.
        if (deviceId == null) {
            try {
                Context app = DataStatisticSDK.getSingleton().getApplication().getApplicationContext();
                deviceId = DeviceInfoMonitor.getString(app.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // 读取失败时使用备用ID
                deviceId = getString(DataSDKConst.KEY_UUID_FOR_BACKUP);
                // Falls back to a fixed marker when no backup id is stored, so this path always
                // yields a non-empty value.
                if (deviceId == null || "".equals(deviceId)) {
                    deviceId = "brokenuuid";
                }
            }
        }
        return deviceId;
    }


    /**
     * Failures are caught and cached as null, so callers get null rather than the declared
     * exception, and the lookup repeats next time.
     */
    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        if (pi == null) {
            try{
                pi = DataStatisticSDK.getSingleton().getApplication().getApplicationContext().getPackageManager().getPackageInfo(
                        DataStatisticSDK.getSingleton().getApplication().getApplicationContext().getPackageName(), 1);
            } catch (Exception e) {
                pi = null;
            }
        }
        return pi;
    }
}
