/*
 * Device helpers for the push SDK: a device id, the lower-cased phone brand, and a broadcast that
 * hands a message to the app.
 */
package com.evrovan.bizmobile.bizpushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrovan.bizmobile.bizpushsdk.PushConstant;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

public class Utils {

    /**
     * 设备id：ANDROID_ID，读不到时用备用的 uuid
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // Read through DeviceInfoMonitor, so the access passes the privacy monitor; any
            // exception is logged and treated as no id.
            deviceId = DeviceInfoMonitor.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.logE(PushConstant.TAG_BIZ_PUSH, "getDeviceId=" + e.getMessage());
        }
        // A null or empty ANDROID_ID falls back to the stored backup uuid, which is itself "" when
        // unset.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PushSP.getValue(PushConstant.KEY_BACKUP_UUID);
        }
        return deviceId;
    }

    /**
     * 小写的手机品牌，与 Selector 中的厂商名对应
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }

    /**
     * 把透传消息广播给应用（PersonalPushReceiver）去展示通知
     */
    public static void sendNotify(Context context, String msg) {
        Intent intent = new Intent(PushConstant.ACTION_BIZ_PUSH);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstant.KEY_BIZ_MSG, msg);
        context.sendBroadcast(intent);
    }
}
