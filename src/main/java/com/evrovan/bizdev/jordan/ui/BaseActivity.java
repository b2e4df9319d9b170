/*
 * Base activity that brackets each screen with statistics events and stays registered with the
 * default shared preferences and the application's activity list until destroyed. It also clears
 * notifications each time it starts. When it stops while the app is in the background or the
 * screen is off, it asks GestureLockUtils to add a lock. Failures from network calls go through
 * commonOnFail or commonOnError into handleCommonResultError, where a fixed set of result codes
 * ends the session through errorLogoutJordan. The static logout helpers sign the user out and
 * restart the login screen in a fresh task.
 */
package com.evrovan.bizdev.jordan.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.datastatistic.DataStatisticSDK;
import com.evrovan.bizdev.jordan.AppApplication;
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.GestureLockUtils;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizmobile.bizpushsdk.BizPushManager;

import java.util.List;

public class BaseActivity extends AppCompatActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = BizLog.makeLogTag("BaseActivity");
    private AlertDialog dialog;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the preference manager does not keep a
        // destroyed activity as a listener.
        PreferenceManager.getDefaultSharedPreferences(this)
                         .registerOnSharedPreferenceChangeListener(this);
        // Unlike the fragment base, begin and end are reported once per activity lifetime, in
        // onCreate and onDestroy, not once per resume.
        commonReportLog("biz_page_begin");
    }

    private void setStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancels every notification this app has posted each time any activity built on this
        // class starts.
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancelAll();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setDialog(AlertDialog dialog1) {
        dialog = dialog1;
    }

    public AlertDialog getDialog() {
        return dialog;
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizLog.logI(TAG, "onDestroy..." + getClass().getSimpleName());
        commonReportLog("biz_page_end");
        // Drops this activity from the application's list before unregistering, keeping that list
        // limited to activities not yet destroyed.
        AppApplication.removeActivity(this);
        PreferenceManager.getDefaultSharedPreferences(this)
                         .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onStop() {
        BizLog.logD(TAG, "onStop");
        super.onStop();
        // Either condition triggers the lock. For example, pressing home makes the app process
        // lose foreground importance, and turning the screen off while the app is in front makes
        // isScreenOn return false.
        if (!isAppOnForeground() || !isScreenOn()) {
            GestureLockUtils.addLock();
        }
    }

    private boolean isScreenOn() {
        PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return powerMgr.isScreenOn();
    }

    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
            ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the package name counts, and only at
            // IMPORTANCE_FOREGROUND; any lower importance returns false.
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void handleActivityMessage(Message msg) {
    }

    /**
     * 埋点
     */
    private void commonReportLog(String logType) {
        // Uses the subclass tag when getTagForPage returns a non-empty value, otherwise the
        // class's simple name, so a subclass that does not override it reports under its own class
        // name.
        String pageTag = StringUtils.isEmpty(getTagForPage()) ? getClass().getSimpleName() : getTagForPage();
        final UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        String username = "";
        if (user != null) {
            username = user.userName;
        }

        DataStatisticSDK.addReportLogForPage(logType, pageTag, username);
    }

    /**
     * 获取页面对应的Tag
     */
    public String getTagForPage() {
        // The empty default makes commonReportLog fall back to the class name.
        return "";
    }


    public void handleCommonResultError(int resultCode, String message, Throwable throwable) {
        // Only these eight codes log the user out; any other code, including the -1 that
        // commonOnError passes, is ignored here.
        switch (resultCode) {
            case 1:
            case 6:
            case 8:
            case 30:
            case 23:
            case 24:
            case 26:
            case 27:
                errorLogoutJordan(this);
                break;
        }

    }

    public static void commonLogoutJordan(Context context) {
        if(context==null) {
            return;
        }
        // The userHistory preference is cleared only on this logout path, not in either
        // errorLogoutJordan.
        SharePreferenceUtils.setValue("userHistory","");
        //关闭推送通道
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan(); // 获取此时的用户信息
        // The user is read before logoutUserJordan runs because the push unbind needs that user's
        // name; only customer users are unbound.
        if (user != null) {
            if (UserManagerUtils.isCustomer(user)) {
                BizPushManager.getInstance().unbindDevice(user.userName);
            }
        }


        UserManagerUtils.logoutUserJordan();

        Intent loginIntent = new Intent(context, LoginActivityV2.class);
        // NEW_TASK with CLEAR_TASK lets a non-activity context start the login screen and removes
        // every activity of the old task, so back cannot return to signed-in screens.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }


    /**
     * Shows the given message as a toast and logs out, but skips both the push unbind and the
     * userHistory clear done by the other logout paths.
     */
    public static void errorLogoutJordan(Context context, int message) {
        if(context==null) {
            return;
        }
        ToastUtil.showJordanToast(context, message);
        UserManagerUtils.logoutUserJordan();
        Intent loginIntent = new Intent(context, LoginActivityV2.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }


    /**
     * Same steps as commonLogoutJordan except that the userHistory preference is left as it is.
     */
    public static void errorLogoutJordan(Context context) {
        if(context==null) {
            return;
        }
        //关闭推送通道
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan(); // 获取此时的用户信息
        if (user != null) {
            if (UserManagerUtils.isCustomer(user)) {
                BizPushManager.getInstance().unbindDevice(user.userName);
            }
        }
        UserManagerUtils.logoutUserJordan();

        Intent loginIntent = new Intent(context, LoginActivityV2.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * A null exception skips the toast and logout handling but still hides loading and passes null
     * to showErrorResult when this activity is a BaseDataView.
     */
    public void commonOnFail(ApiException exception) {
        if (exception != null) {
            ToastUtil.showToast(this, exception.getMessage());
            handleCommonResultError(exception.getStatusCode(), exception.getMessage(), exception);
        }
        if (this instanceof BaseDataView) {
            final BaseDataView view = (BaseDataView) this;
            view.hideLoading();
            view.showErrorResult(exception);
        }

    }

    public void commonOnError(Exception exception) {
        if (exception != null) {
            ToastUtil.showToast(this, exception.getMessage());
            handleCommonResultError(-1, exception.getMessage(), exception);
        }
        if (this instanceof BaseDataView) {
            final BaseDataView view = (BaseDataView) this;
            view.hideLoading();
            // Wrapped with code -1 so the data view always gets an ApiException; the message is
            // null when the exception is null.
            view.showErrorResult(new ApiException(-1,
                exception != null ? exception.getMessage() : null));
        }
    }

    private void populateNavDrawer() {

    }

    /**
     * 账号过期对话框
     */
    private void showUserExpiredDialog() {
    }

}
