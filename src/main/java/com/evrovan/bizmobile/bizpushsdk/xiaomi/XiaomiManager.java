/*
 * Maps the push SDK's generic PushManager calls onto the MiPush client. register reads the app id
 * and key from the Configurations singleton. The alias and tag calls map one to one onto MiPush
 * alias and topic subscription calls. Registration runs only when shouldInit finds that the
 * calling process is the app's main process, so other processes of the same app skip it.
 */
package com.evrovan.bizmobile.bizpushsdk.xiaomi;

import android.app.ActivityManager;
import android.content.Context;

import com.evrovan.bizmobile.bizpushsdk.configuration.Configurations;
import com.evrovan.bizmobile.bizpushsdk.configuration.XiaomiConfiguration;
import com.evrovan.bizmobile.bizpushsdk.core.PushManager;
import com.evrovan.bizmobile.bizpushsdk.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiManager implements PushManager {

    private static final String NAME = "xiaomi";

    @Override
    public void register(Context context) {
        XiaomiConfiguration configuration = Configurations.getInstance().getXiaomiConfiguration();
        if (shouldInit(context)) {
            MiPushClient.registerPush(context, configuration.getAppId(), configuration.getAppKey());
            LogUtils.logI("cbd", "[XiaomiManager] :registerPush init");
        }
        // This line is logged on every call, including calls from processes where registration was
        // skipped.
        LogUtils.logI("cbd", "[XiaomiManager] :registerPush一次");
    }

    @Override
    public void unregister(Context context) {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        // Reads the aliases MiPush already holds and skips the request when this alias is among
        // them, so repeated calls do not resend it.
        if (!MiPushClient.getAllAlias(context).contains(alias)) {
            MiPushClient.setAlias(context, alias, null);
        }
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        MiPushClient.unsetAlias(context, alias, null);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // Each tag becomes a separate topic subscription, and an empty varargs array makes no
        // call.
        for (String tag : tags) {
            MiPushClient.subscribe(context, tag, null);
        }
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        for (String tag : tags) {
            MiPushClient.unsubscribe(context, tag, null);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns true only when the running-process list has an entry whose pid is this process and
     * whose name equals the application's declared processName. Any exception, such as a null
     * service or list, gives false.
     */
    private boolean shouldInit(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getApplicationInfo().processName;
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }
}
