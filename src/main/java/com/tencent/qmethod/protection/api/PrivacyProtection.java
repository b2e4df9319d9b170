/*
 * Static entry point that holds the process-wide settings for privacy API protection. Either init
 * or initWithBuilder fills the shared static fields once. Each then routes Pandora log output to
 * the supplied logger and registers the API-call report callback. Last, it creates a CollectorCore
 * and calls report. The getters read those shared fields, and the setters may change several of
 * them after startup. setAllowPrivacyPolicy and setPandoraMMKVStrategy pass the stored application
 * context to Pandora, so before a successful init they pass null.
 */
package com.tencent.qmethod.protection.api;

import android.content.Context;

import com.tencent.mobileqq.pandora.Pandora;
import com.tencent.mobileqq.pandora.util.LogUtil;
import com.tencent.qmethod.privacyevent.api.IPrivacyEventComponent;
import com.tencent.qmethod.privacyevent.api.PrivacyEvent;
import com.tencent.qmethod.protection.core.ConfigManager;
import com.tencent.qmethod.protection.core.PrivacyAPICallManager;
import com.tencent.qmethod.protection.core.collector.CollectorCore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 隐私保护框架入口
 */
public class PrivacyProtection {

    private static final String TAG = "QMethodProtection";

    /**
     * Flips to true at the start of the first successful init attempt and is shared by both init
     * paths, so only one of them ever runs to completion.
     */
    private static final AtomicBoolean HAS_INIT = new AtomicBoolean(false);

    private static Context sApplicationContext;
    private static String sPackageName = "";
    private static ILogger sLog;
    private static IReporter sReporter;
    private static IThreadExecutor sThreadExecutor;
    private static IAppStateManager sAppStateManager;
    private static boolean sLogSystemCallStack;
    private static boolean sPrivacyReportRealTime;
    /**
     * Defaults to 1 and is stored as given; neither the setter nor the builder checks the range.
     */
    private static int collectorReportSamplingRate = 1;

    public static boolean init(Context context, ILogger log, IReporter reporter) {
        // compareAndSet lets only the first caller proceed. Any later call returns true at once
        // and ignores its arguments, even if the first caller is still running.
        if (!HAS_INIT.compareAndSet(false, true)) {
            return true;
        }

        // Resetting the flag on a null context lets a later call with a valid context still
        // initialize.
        if (context == null) {
            HAS_INIT.set(false);
            return false;
        }
        sLog = log;
        // This path stores the application context, while initWithBuilder stores the builder's
        // context unchanged.
        sApplicationContext = context.getApplicationContext();
        sReporter = reporter;
        sPackageName = sApplicationContext.getPackageName();

        // A null logger is allowed; the callback checks it before each write.
        initPandoraLog(log);
        Pandora.setReoprtCallback(PrivacyAPICallManager.PANDORA_CALLBACK);
        // The collector gets the caller's original context, not the application context stored
        // above.
        CollectorCore collectorCore = new CollectorCore(context);
        collectorCore.report();
        return true;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static ILogger getLog() {
        return sLog;
    }

    public static IReporter getReporter() {
        return sReporter;
    }

    public static void setThreadExecutor(IThreadExecutor executor) {
        sThreadExecutor = executor;
    }

    public static IThreadExecutor getThreadExecutor() {
        return sThreadExecutor;
    }

    public static void setAppStateManager(IAppStateManager appStateManager) {
        sAppStateManager = appStateManager;
    }

    public static IAppStateManager getAppStateManager() {
        return sAppStateManager;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static void setAllowPrivacyPolicy(boolean allow) {
        Pandora.setPrivacyPolicyStatus(sApplicationContext, allow);
    }

    /**
     * Pandora MMKV 初始化策略
     */
    public static void setPandoraMMKVStrategy(boolean value){
        Pandora.setMMKVStrategy(sApplicationContext,value);
    }

    public static void setPrivacyReportRealTime(boolean privacyReportRealTime) {
        sPrivacyReportRealTime = privacyReportRealTime;
    }

    public static boolean getPrivacyReportRealTime() {
        return sPrivacyReportRealTime;
    }

    public static void setCollectorReportSamplingRate(int collectorReportSamplingRate) {
        PrivacyProtection.collectorReportSamplingRate = collectorReportSamplingRate;
    }

    public static int getCollectorReportSamplingRate() {
        return collectorReportSamplingRate;
    }

    /**
     * 获取某个API的某个开关的状态
     * @param api 库名
     * @param name 开关的名字
     */
    public static Config getConfig(String api, String name){
        return ConfigManager.getConfig(api, name);
    }

    /**
     * 更新某个API的某个开关的状态
     * @return 是否更新成功
     */
    public static boolean updateConfig(Config config){
        return ConfigManager.updateConfig(config);
    }

    public static boolean getLogSystemCallStack() {
        return sLogSystemCallStack;
    }

    public static void setLogSystemCallStack(boolean logSystemCallStack) {
        sLogSystemCallStack = logSystemCallStack;
    }

    private static void initPandoraLog(ILogger log) {
        // The callback keeps the logger passed in here, so all Pandora log lines go to that
        // instance at info level.
        LogUtil.setLogCallback(new LogUtil.ILogCallback() {
            @Override
            public void onWriteLog(String tag, String content) {
                if (log != null) {
                    log.i(tag, content);
                }
            }

            @Override
            public void onWriteLog(String tag, byte[] content) {
                if (log != null && content != null) {
                    // The bytes are decoded with the platform default charset.
                    log.i(tag, new String(content));
                }
            }


            @Override
            public void onWriteLog(String tag, String content, Throwable e) {
                if (log != null) {
                    log.i(tag, content, e);
                }
            }
        });
    }

    /**
     * Gathers optional settings that initWithBuilder copies into the static fields. Any value not
     * set stays null, false or 1.
     */
    public static final class Builder {

        private final Context mContext;

        private ILogger mLogger;
        private IReporter mReporter;
        private IThreadExecutor mThreadExecutor;
        private IAppStateManager mAppStateManager;
        private IPrivacyEventComponent mPrivacyEventComponent;
        private boolean isLogSystemCallStack;
        private boolean isPrivacyReportRealTime;
        private int collectorReportSamplingRate = 1;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder logger(ILogger logger) {
            this.mLogger = logger;
            return this;
        }

        public Builder reporter(IReporter reporter) {
            this.mReporter = reporter;
            return this;
        }

        public Builder threadExecutor(IThreadExecutor threadExecutor) {
            this.mThreadExecutor = threadExecutor;
            return this;
        }

        public Builder appStateManager(IAppStateManager appStateManager) {
            this.mAppStateManager = appStateManager;
            return this;
        }

        public Builder privacyEventComponent(IPrivacyEventComponent privacyEventComponent) {
            this.mPrivacyEventComponent = privacyEventComponent;
            return this;
        }

        public Builder isLogSystemCallStack(boolean logSystemCallStack) {
            this.isLogSystemCallStack = logSystemCallStack;
            return this;
        }

        public Builder isPrivacyReportRealTime(boolean privacyReportRealTime) {
            this.isPrivacyReportRealTime = privacyReportRealTime;
            return this;
        }

        public Builder collectorReportSamplingRate(int collectorReportSamplingRate) {
            this.collectorReportSamplingRate = collectorReportSamplingRate;
            return this;
        }

        /**
         * Unlike the other builder methods, this call takes effect in Pandora at once instead of
         * being held until initWithBuilder. It therefore applies even if init later returns early.
         */
        public Builder setPandoraMMKVStrategy(boolean value){
            Pandora.setMMKVStrategy(mContext,value);
            return this;
        }
    }

    public static boolean initWithBuilder(Builder builder) {
        // Shares the same guard as init. If init already ran, every builder value is discarded and
        // true is returned.
        if (!HAS_INIT.compareAndSet(false, true)) {
            return true;
        }

        if (builder.mContext == null) {
            HAS_INIT.set(false);
            return false;
        }
        // The builder context is stored as given, not reduced to its application context.
        sApplicationContext = builder.mContext;
        sLog = builder.mLogger;
        sReporter = builder.mReporter;
        sThreadExecutor = builder.mThreadExecutor;
        sAppStateManager = builder.mAppStateManager;
        sLogSystemCallStack = builder.isLogSystemCallStack;
        sPrivacyReportRealTime = builder.isPrivacyReportRealTime;
        collectorReportSamplingRate = builder.collectorReportSamplingRate;
        // The package name is read from the stored builder context, so it comes from whatever
        // context the caller supplied.
        sPackageName = sApplicationContext.getPackageName();

        initPandoraLog(sLog);
        Pandora.setReoprtCallback(PrivacyAPICallManager.PANDORA_CALLBACK);

        // Only this path installs a privacy event component, and a null value from the builder is
        // passed through.
        PrivacyEvent.setPrivacyEventComponent(builder.mPrivacyEventComponent);
        CollectorCore collectorCore = new CollectorCore(sApplicationContext);
        collectorCore.report();
        return true;
    }
}
