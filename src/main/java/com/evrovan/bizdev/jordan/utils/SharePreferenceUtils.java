/*
 * Static access to the app's default SharedPreferences, set up by init and kept in static fields.
 * Every setter and getter checks sharedPref first, so calls before init do nothing or return
 * defaults: "" for strings, false, true, the given default, or 0. getDeviceId takes the platform
 * ANDROID_ID, falls back to a stored backup id, and caches the first non-empty result.
 */
package com.evrovan.bizdev.jordan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * The app's preferences (the default shared preferences, which BaseActivity listens to).
 * init(Context) must run once before the first use (AppApplication.onCreate); until then setters
 * do nothing and getters return their defaults.
 */
public class SharePreferenceUtils {

    private static final String KEY_UUID_FOR_BACKUP = "backup_uuid";
    private static final String KEY_USER_EMAIL = "user_email";

    private static Context appContext;
    private static SharedPreferences sharedPref;
    private static String deviceId;

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static void setValue(String key, String value) {
        if (sharedPref != null) {
            // apply writes to disk asynchronously, but a read straight afterwards already sees the
            // new value in memory.
            sharedPref.edit().putString(key, value).apply();
        }
    }

    public static void setValue(String key, boolean value) {
        if (sharedPref != null) {
            sharedPref.edit().putBoolean(key, value).apply();
        }
    }

    public static void setValue(String key, int value) {
        if (sharedPref != null) {
            sharedPref.edit().putInt(key, value).apply();
        }
    }

    public static void setValue(String key, long value) {
        if (sharedPref != null) {
            sharedPref.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String key) {
        return sharedPref != null ? sharedPref.getString(key, "") : "";
    }

    public static boolean getBoolean(String key) {
        return sharedPref != null && sharedPref.getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(String key) {
        return sharedPref == null || sharedPref.getBoolean(key, true);
    }

    public static int getIntegerDef(String key, int def) {
        return sharedPref != null ? sharedPref.getInt(key, def) : def;
    }

    public static long getLong(String key) {
        return sharedPref != null ? sharedPref.getLong(key, 0L) : 0L;
    }

    /**
     * The legacy stored user (JSON of model.User).
     */
    public static String getCurrentUser() {
        // The key constant belongs to UserManagerUtils, so both classes read the same stored
        // entry.
        return getString(UserManagerUtils.KEY_CURRENT_USER);
    }

    /**
     * Legacy per-user key prefix.
     */
    public static String getUserEmail() {
        return getString(KEY_USER_EMAIL);
    }

    /**
     * ANDROID_ID, else the backup uuid written at first start; cached once found.
     */
    public static String getDeviceId() {
        if (deviceId == null) {
            String id = null;
            try {
                // Before init, appContext is null and this call throws. The catch turns that into
                // an empty id, and with no preferences the method then returns "brokenuuid".
                id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
            }
            if (StringUtils.isEmpty(id)) {
                id = getString(KEY_UUID_FOR_BACKUP);
            }
            if (StringUtils.isEmpty(id)) {
                // This fallback is returned without being cached, so a later call can still pick
                // up a real id once one exists.
                return "brokenuuid";
            }
            deviceId = id;
        }
        return deviceId;
    }
}
