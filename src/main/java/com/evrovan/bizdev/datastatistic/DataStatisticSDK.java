/*
 * Process-wide entry point for recording statistic events. init creates the singleton, opens the
 * cache database, reads app key, id and channel from manifest meta-data, sets up preferences and
 * schedules an upload of previously cached logs once a network is connected. The static
 * addReportLogForPage methods build a ReportLog, serialize it to JSON and pass it on for storage,
 * from which LogUploadWorker later reads and sends it. init must run first: the report methods,
 * ReportLog and SPUtils all reach the app through getSingleton, which is null before then.
 */
package com.evrovan.bizdev.datastatistic;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.room.Room;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;

public class DataStatisticSDK {
    private static final String KEY_APP_KEY = "com.evrovan.bizdev.appkey";

    private static final String KEY_APP_ID = "com.evrovan.bizdev.appid";

    private static final String KEY_CHANNEL_ID = "com.evrovan.bizdev.channelid";

    private static final String TAG = "Data-SDK";
    private Application app;

    private String appKey;

    private int appId;

    private String appChannelId;

    private AbstractLogDatabase logDb;

    /**
     * Volatile so the double-checked test in init sees a fully constructed instance.
     */
    private static volatile DataStatisticSDK singleton = null;

    private DataStatisticSDK(Application app) {
        this.app = app;
    }

    public static void init(Application app) {
        if (singleton == null) {
            synchronized (DataStatisticSDK.class) {
                if (singleton == null) {
                    singleton = new DataStatisticSDK(app);
                }
                // Opens the database handle up front, inside the lock, so later callers of
                // getLogDatabase reuse it.
                singleton.getLogDatabase();

                try {
                    Application ctx = singleton.getApplication();
                    ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    // Bundle.getString gives null and getInt gives 0 for an absent key; with no
                    // meta-data at all the bundle is null and this throws, so the catch leaves
                    // appKey, appId and channel unset and SPUtils uninitialized.
                    String appKey = ai.metaData.getString(KEY_APP_KEY);
                    int appId = ai.metaData.getInt(KEY_APP_ID);
                    String appChannelId = ai.metaData.getString(KEY_CHANNEL_ID);


                    singleton.appKey = appKey;
                    singleton.appId = appId;
                    singleton.appChannelId = appChannelId;

                    SPUtils.newInstance(app);
                    Log.d(TAG, " appKey == " + appKey);
                    Log.d(TAG, " appId == " + appId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Writes an explicit 0 when the cursor is absent or zero; getInteger already
                // defaults to 0, so the worker then fetches every row with an id above 0.
                if (SPUtils.getInteger(DataSDKConst.KEY_LAST_LOG_ID) == 0) {
                    SPUtils.setValue(DataSDKConst.KEY_LAST_LOG_ID, 0);
                }
                // 上报之前缓存的日志
                WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(LogUploadWorker.class)
                        .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build());
            }
        }
    }

    public static DataStatisticSDK getSingleton() {
        return singleton;
    }

    public Application getApplication() {
        return app;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * Built lazily without a main-thread allowance, so queries through its DAO must run on a
     * background thread.
     */
    public AbstractLogDatabase getLogDatabase() {
        if (logDb == null) {
            logDb = Room.databaseBuilder(app.getApplicationContext(), AbstractLogDatabase.class, "data_sdk_cache")
                    .build();
        }
        return logDb;
    }

    /**
     * Requires init to have run; getSingleton returns null otherwise and this throws.
     */
    public static void addReportLogForPage(String event, String page, String userName) {
        ReportLog log = new ReportLog();
        log.page = page;
        log.event = event;
        log.userInfo.userName = userName;
        addReportLog(log, DataStatisticSDK.getSingleton().getApplication());
    }

    public static void addReportLogForPage(String event, String page, String title, String userName) {
        ReportLog log = new ReportLog();
        log.page = page;
        log.event = event;
        log.userInfo.userName = userName;
        // The page title travels in the free-form content field, which Gson serializes by its
        // runtime type PageInfo.
        ReportLog.PageInfo pi = new ReportLog.PageInfo();
        pi.title = title;
        log.content = pi;
        addReportLog(log, DataStatisticSDK.getSingleton().getApplication());
    }

    /**
     * Gson omits null fields, so unset parts of the report do not appear in the stored JSON.
     */
    private static void addReportLog(ReportLog reportLog, Application app) {
        Gson gson = new Gson();
        CacheLog cacheLog = new CacheLog();
        cacheLog.logStr = gson.toJson(reportLog);
        CacheLogUtilKt.saveLogToDataBase(cacheLog);
    }
}
