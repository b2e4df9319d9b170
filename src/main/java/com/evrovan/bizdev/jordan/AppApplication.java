/*
 * Runs process-wide setup once in onCreate, in an order some steps rely on, and keeps a static
 * list of activities between their create and destroy callbacks. On an uncaught exception it
 * appends a timestamped stack trace to a file in the app's external documents folder, then hands
 * the exception to the handler installed before.
 */
package com.evrovan.bizdev.jordan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.work.Configuration;

import com.evrovan.bizdev.crmnetwork.NetworkSPUtils;
import com.evrovan.bizdev.datastatistic.DataStatisticSDK;
import com.evrovan.bizdev.jordan.common.AppConfig;
import com.evrovan.bizdev.jordan.navigator.FlutterNativeRouter;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.utils.FileUtils;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizmobile.bizpushsdk.BizPushManager;
import com.tencent.qmethod.protection.api.PrivacyProtection;
import com.tencent.trouter.TRouter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Application: start-up work every screen relies on, the list of live activities and the crash
 * log that CrashService uploads on the next start.
 */
public class AppApplication extends Application implements Configuration.Provider {

    /** appKey / appSecret of this app on the push server (BizPushManager.initConfigOnly / initialize) */
    public static final String PUSH_APP_KEY = "YOUR_APP_KEY";
    public static final String PUSH_APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Set at the start of onCreate; null before that, e.g. in a content provider, which starts
     * earlier.
     */
    private static Context context;
    /**
     * Filled and emptied by ActivityListCallbacks, whose callbacks arrive on the main thread.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityListCallbacks());
        // Installed early so a crash in the setup steps below is logged too.
        initCrashHandler();
        // Must come before the base URL is read through SharePreferenceUtils.getString a few steps
        // later.
        SharePreferenceUtils.init(this);
        // Until this runs, NetworkSPUtils.getInstance returns null.
        NetworkSPUtils.init(this);
        BizRouter.init(this);
        // Privacy monitor before anything reads device identifiers; Pandora keeps the consent given on the splash screen.
        PrivacyProtection.init(this, null, (api, signature, isInvoke, extra, stack) ->
                Log.i("PrivacyApiCall", api + " " + signature + " invoke=" + isInvoke));
        // Base URL picked on the debug screen (UrlListAdapter), applied from the next start.
        AppConfig.getInstance().setBaseUrl(SharePreferenceUtils.getString("bizdev.jordan.baseurl.debug"));
        DataStatisticSDK.init(this);
        BizPushManager.getInstance().initConfigOnly(this, PUSH_APP_KEY, PUSH_APP_SECRET);
        // Flutter pages: engines and router
        TRouter.init(this);
        TRouter.setPageNativeRouter(FlutterNativeRouter.INSTANCE);
    }

    /** WorkManager (LogUploadWorker of DataStatisticSDK) is set up on first use with this configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // A builder with no options gives WorkManager's default settings.
        return new Configuration.Builder().build();
    }

    /** Writes an uncaught exception to MobileCRM.crashLog, then lets the previous handler run. */
    private void initCrashHandler() {
        // Captured before being replaced, so the chain goes on to whatever was installed before,
        // such as the platform's default handler.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The log is written first because the previous handler commonly ends the process.
                writeCrashLog(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private void writeCrashLog(Thread thread, Throwable throwable) {
        PrintWriter writer = null;
        try {
            // Null when shared storage is unavailable, and then nothing is logged; this
            // app-specific folder needs no storage permission.
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (dir == null) return;
            // Opened in append mode, so several crashes collect in one file.
            writer = new PrintWriter(new FileWriter(FileUtils.getSaveFile(dir, "MobileCRM.crashLog"), true));
            // Locale.US keeps the timestamp digits in ASCII whatever the device locale.
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs also when opening failed, in which case writer is still null.
            FileUtils.closeIO(writer);
        }
    }

    /**
     * Only the create and destroy callbacks do anything; the others are required by the interface.
     */
    private static class ActivityListCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
