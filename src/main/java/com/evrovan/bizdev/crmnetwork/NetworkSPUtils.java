/*
 * Holds one static SharedPreferences opened from the application context, so the static field
 * keeps no activity alive; calling init again reopens the same private file.
 */
package com.evrovan.bizdev.crmnetwork;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络模块自己的 SharedPreferences（如调试日志 tag "log_tag"），需先调用 init
 */
public class NetworkSPUtils {

    private static final String SP_NAME = "crm_network";

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未 init 时返回 null
     */
    public static SharedPreferences getInstance() {
        return sp;
    }
}
