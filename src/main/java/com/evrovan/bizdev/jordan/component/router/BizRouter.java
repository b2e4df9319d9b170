/*
 * Starts activities by a path string instead of a class reference. init reads each activity's
 * manifest meta-data once and fills a static path-to-class map; from picks the caller kind, to
 * sets the path, withParam adds extras to one Intent, and start or startForResult looks the path
 * up and launches through the caller. init must run before any start, since an unknown path makes
 * both start methods return without doing anything.
 */
package com.evrovan.bizdev.jordan.component.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>
 * 路由器模块. 通过 path 启动 Activity, 调用方不保存目标 Activity 的引用.
 *
 * 示例:AModule调用BModule的Activity, AModule内不保存BActivity的引用
 * 在AModule中:BizRouter.from(Context context).to("/bmodule/BActivity").withParam(key,value).start();
 * 在BModule中的Manifest.xml内:
 * <activity android:name="....BActivity">
 * <meta-data android:name="bizrouter.path" android:value="/bmodule/BActivity"/>
 * </activity>
 *
 * </p>
 */
public class BizRouter {

    /**
     * 路由器
     */
    public static class RouterIntent {

        /** 谁来路由 */
        protected static final String TYPE_CONTEXT = "__context";
        protected static final String TYPE_ACTIVITY = "__activity";
        protected static final String TYPE_FRAGMENT = "__fragment";

        /** 跳转主体可以是 Context,Activity,Fragment */
        private Object caller;
        /**
         * Set to one of the TYPE_ constants by the matching from overload; the start methods use
         * it to pick which cast and launch call to make.
         */
        private String callerType = "";
        /** 目标路径 */
        private String path;
        /**
         * Created once per RouterIntent; each withParam writes into it and start only sets its
         * target class, so calling start twice reuses the same extras.
         */
        private Intent intent;

        public RouterIntent(Object caller, String type) {
            this.intent = new Intent();
            this.caller = caller;
            this.callerType = type;
        }

        public RouterIntent to(String path) {
            this.path = path;
            return this;
        }

        public Intent getRawIntent() {
            return intent;
        }

        /**
         * Extras go through Intent.putExtra, so a second value under the same key replaces the
         * first.
         */
        public RouterIntent withParam(String key, boolean parm) {
            intent.putExtra(key, parm);
            return this;
        }

        public RouterIntent withParam(String key, int param) {
            intent.putExtra(key, param);
            return this;
        }

        public RouterIntent withParam(String key, long param) {
            intent.putExtra(key, param);
            return this;
        }

        public RouterIntent withParam(String key, String param) {
            intent.putExtra(key, param);
            return this;
        }

        public RouterIntent withParam(String key, long[] params) {
            intent.putExtra(key, params);
            return this;
        }

        public RouterIntent withParam(String key, int[] params) {
            intent.putExtra(key, params);
            return this;
        }

        public RouterIntent withParam(String key, Serializable serializable) {
            intent.putExtra(key, serializable);
            return this;
        }

        /**
         * Returns silently when the caller is null, the path is empty, or no class was registered
         * for it; nothing is logged for the skip.
         */
        public void start() {
            if (caller == null) {
                return;
            }
            if (StringUtils.isEmpty(path)) {
                return;
            }
            Class<?> targetCls = moduleMap.get(path);
            if (targetCls == null) {
                return;
            }

            // Example: from(activity) sets TYPE_ACTIVITY, so the Activity branch runs; an Activity
            // held in a variable typed as Context picks from(Context) at compile time and takes
            // the Context branch instead.
            if (TYPE_CONTEXT.equals(callerType)) {
                Context context = (Context) caller;
                intent.setClass(context, targetCls);
                context.startActivity(intent);
            } else if (TYPE_ACTIVITY.equals(callerType)) {
                Activity activity = (Activity) caller;
                intent.setClass(activity, targetCls);
                activity.startActivity(intent);
            } else if (TYPE_FRAGMENT.equals(callerType)) {
                Fragment fragment = (Fragment) caller;
                // A fragment not attached to a context returns null here, so the launch is skipped
                // rather than failing.
                if (fragment.getContext() != null) {
                    intent.setClass(fragment.getContext(), targetCls);
                    fragment.startActivity(intent);
                }
            }
        }

        public void startForResult(int requestCode) {
            if (caller == null) {
                return;
            }
            if (StringUtils.isEmpty(path)) {
                return;
            }
            Class<?> targetCls = moduleMap.get(path);
            if (targetCls == null) {
                return;
            }

            // A plain Context cannot receive a result, so this throws, but only after the path and
            // class checks above pass; an unknown path still returns quietly.
            if (TYPE_CONTEXT.equals(callerType)) {
                throw new RuntimeException("Only support startActivityForResult directly from Activity or Fragment");
            } else if (TYPE_ACTIVITY.equals(callerType)) {
                Activity activity = (Activity) caller;
                intent.setClass(activity, targetCls);
                activity.startActivityForResult(intent, requestCode);
            } else if (TYPE_FRAGMENT.equals(callerType)) {
                Fragment fragment = (Fragment) caller;
                if (fragment.getContext() != null) {
                    intent.setClass(fragment.getContext(), targetCls);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    /**
     * Name of the meta-data entry init reads inside each activity tag of the manifest.
     */
    public static final String KEY_PATH = "bizrouter.path";

    private static final String TAG = BizLog.makeLogTag("Router");
    /**
     * path 到 Activity 类的映射
     */
    private static final HashMap<String, Class<?>> moduleMap = new HashMap<>();


    /**
     * 初始化注册所有声明了 bizrouter.path 的 Activity
     *
     * @param app
     */
    public static void init(Application app) {
        if (app == null) {
            return;
        }

        long startTime = System.currentTimeMillis();
        try {
            PackageInfo packageInfo = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);

            BizLog.logI(TAG, "Collecting path ...");
            for (ActivityInfo info : packageInfo.activities) {
                // Any activity with some meta-data is registered, even without a bizrouter.path
                // entry; such activities land under the empty path, which the start methods
                // reject.
                if (info.metaData != null) {

                    // If Class.forName fails for one activity, the exception ends the whole scan;
                    // entries already put stay in the map.
                    Class<?> activityClass = Class.forName(info.name);
                    String path = info.metaData.getString(KEY_PATH, "");
                    BizLog.logI(TAG, "============ Activity ============");
                    BizLog.logI(TAG, "[Class ]  " + activityClass);
                    BizLog.logI(TAG, "[Path  ]  " + path);
                    // A path declared by two activities keeps the one listed later, since put
                    // overwrites.
                    moduleMap.put(path, activityClass);
                }
            }

        } catch (Exception e) {
            // A failed scan only prints the stack trace; init still returns normally with the map
            // partly filled or empty.
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        BizLog.logI(TAG, "BizRouter init cost time: " + costTime);
    }

    /**
     * 从Context中路由
     *
     * @param ctx
     */
    public static RouterIntent from(Context ctx) {
        return new RouterIntent(ctx, RouterIntent.TYPE_CONTEXT);
    }

    /**
     * 从自定义的Activity中路由
     *
     * @param activity
     */
    public static RouterIntent from(Activity activity) {
        return new RouterIntent(activity, RouterIntent.TYPE_ACTIVITY);
    }

    /**
     * 从自定义的Fragment中路由
     *
     * @param fragment
     */
    public static RouterIntent from(Fragment fragment) {
        return new RouterIntent(fragment, RouterIntent.TYPE_FRAGMENT);
    }
}
