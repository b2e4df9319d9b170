package com.evrovan.bizdev.jordan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.evrovan.bizdev.jordan.AppApplication;

/**
 * App process and package facts.
 */
public class SystemUtils {

    /**
     * This app's versionCode; 0 when it cannot be read.
     */
    public static int getAppVersionCode() {
        try {
            Context context = AppApplication.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Closes every activity of the task and ends the process.
     */
    public static void killAppProcess(Activity activity) {
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
