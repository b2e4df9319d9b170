/*
 * Builds one report about the host app, its package name, label and version, and posts it in the
 * background through ATTAReporter under a fixed id and token. report first decides by sampling
 * whether to send at all, and the app info is read from the PackageManager at call time.
 */
package com.tencent.qmethod.protection.core.collector;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.qmethod.protection.core.PLog;
import com.tencent.qmethod.protection.core.Utils;
import com.tencent.qmethod.protection.core.collector.bean.AppInfo;
import com.tencent.qmethod.protection.core.collector.bean.CollectorReportItem;

import org.json.JSONArray;

import java.util.Random;

/**
 * Tells the report host, once at init, which app (id, name, version) uses the framework. One init
 * in getCollectorReportSamplingRate() reports.
 */
public class CollectorCore {
    private static final String TAG = "CollectAppInfo.CollectorCore";
    private static final String ATTA_ID = "privacy_protection_collector";
    private static final String ATTA_TOKEN = "privacy_protection";

    private final Context context;

    public CollectorCore(Context context) {
        // The application context is kept so no Activity is held.
        this.context = context.getApplicationContext();
    }

    public void report() {
        int rate = PrivacyProtection.getCollectorReportSamplingRate();
        // A rate of 0 or less never reports and rate 1 always does; with rate 100, nextInt gives 0
        // to 99 and only 0 reports, about one init in a hundred.
        if (rate <= 0 || new Random().nextInt(rate) != 0) {
            PLog.d(TAG, "not sampled, no report");
            return;
        }
        CollectorReportItem item = new CollectorReportItem("android");
        item.setAppInfo(getAppInfo());
        JSONArray datas = new JSONArray().put(item.toUrlParams());
        Utils.execute(() -> new ATTAReporter(ATTA_ID, ATTA_TOKEN).doPostBatchReport(datas), 0L);
    }

    private AppInfo getAppInfo() {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails the version stays "".
            version = info.versionName;
        } catch (Exception e) {
            PLog.e(TAG, "getPackageInfo error", e);
        }
        String name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        return new AppInfo(context.getPackageName(), name, version);
    }
}
