/*
 * Stores the push SDK's strings (account, channel, channel id, Getui client id) and a bind flag in
 * one private SharedPreferences file, behind static getters and setters keyed by fixed names.
 * newInstance must run with any Context before values are kept.
 */
package com.evrovan.bizmobile.bizpushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送SDK的本地配置；newInstance 之前写入无效，读取返回默认值
 */
public class PushSP {

    private static final String CONFIG_NAME = "bizpushsdk.cfg";

    private static final String KEY_ACCOUNT = "account";

    private static final String KEY_CHANNEL = "channel";

    private static final String KEY_CHANNEL_ID = "channel_id";

    private static final String KEY_GETUI_CLIENT_ID = "getui_client_id";

    private static final String KEY_BIND_STATUS = "bind_status";

    /**
     * Shared by all static methods; a later newInstance call replaces it with a handle to the same
     * file.
     */
    private static SharedPreferences sharedPref;

    public static void newInstance(Context context) {
        // The application context is used, so the preferences do not keep a passed Activity alive.
        sharedPref = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(String key, String value) {
        if (sharedPref != null) {
            // apply writes to disk in the background, while the new value is readable at once from
            // this instance.
            sharedPref.edit().putString(key, value).apply();
        }
    }

    public static String getValue(String key) {
        if (sharedPref != null) {
            // A missing key reads as "", so callers cannot tell an unset key from an empty value.
            return sharedPref.getString(key, "");
        }
        return "";
    }

    /** 当前绑定推送的账号 */
    public static String getAccount() {
        return getValue(KEY_ACCOUNT);
    }

    public static void setAccount(String account) {
        setValue(KEY_ACCOUNT, account);
    }

    /** 推送通道：getui / xiaomi / huawei */
    public static String getChannel() {
        return getValue(KEY_CHANNEL);
    }

    public static void setChannel(String channel) {
        setValue(KEY_CHANNEL, channel);
    }

    /** 推送通道返回的设备id */
    public static String getChannelId() {
        return getValue(KEY_CHANNEL_ID);
    }

    public static void setChannelId(String channelId) {
        setValue(KEY_CHANNEL_ID, channelId);
    }

    public static String getGetuiClientId() {
        return getValue(KEY_GETUI_CLIENT_ID);
    }

    public static void setGetuiClientId(String clientId) {
        setValue(KEY_GETUI_CLIENT_ID, clientId);
    }

    public static boolean getBindStatus() {
        // Read as a boolean, false when the key is unset or before newInstance.
        return sharedPref != null && sharedPref.getBoolean(KEY_BIND_STATUS, false);
    }
}
