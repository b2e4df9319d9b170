/*
 * Asks the update API whether a newer release exists for the running version code and reports the
 * answer. onHandleIntent stores the caller's isClick flag, submits the check and routes the
 * outcome to doSuccess or doError. A found release becomes a broadcast built by
 * sendVersionUpdateBroadcast, and an empty successful reply shows a toast instead.
 */
package com.evrovan.bizdev.jordan.common;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.evrovan.bizdev.jordan.api.updateapi.UpdateApiManager;
import com.evrovan.bizdev.jordan.model.Result;
import com.evrovan.bizdev.jordan.model.VersionInfo;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.SystemUtils;

import rx.functions.Action1;

/**
 * 检查更新Service
 */
@Deprecated
public class VersionUpdateService extends IntentService {

    private static final String TAG = BizLog.makeLogTag("VersionUpdateService");

    /**
     * Set from each incoming intent and copied into the broadcast, so receivers get back the value
     * the starter passed; it is false when the extra is absent.
     */
    private boolean isClick = false;

    public VersionUpdateService() {
        super("VersionUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isClick = intent.getBooleanExtra("isClick", false);
        UpdateApiManager.submitCheckUpdate("YOUR_UPDATE_APP_KEY"
                , SystemUtils.getAppVersionCode() + "").subscribe(new Action1<Result<VersionInfo>>() {
            @Override
            public void call(Result<VersionInfo> versionInfoResult) {
                doSuccess(versionInfoResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                doError(throwable);
            }
        });
    }

    private void doSuccess(Result<VersionInfo> versionInfoResult) {
        // A reply without success is dropped silently; within a successful one, null data means no
        // newer release exists.
        if (versionInfoResult.getSuccess()) {
            final VersionInfo versionInfo = versionInfoResult.getData();
            if (versionInfo != null) {
                sendVersionUpdateBroadcast(versionInfo);
            } else {
                Toast.makeText(this, "当前版本已经是最新版本", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void doError(Throwable throwable) {
        if (throwable != null) {
            BizLog.LOG_E(TAG, throwable.getMessage(), throwable);
        }
    }

    private void sendVersionUpdateBroadcast(VersionInfo versionInfo) {

        final Intent intent = new Intent();

        intent.setAction("sogou.jordan.action.VERSIONUPDATE");
        intent.putExtra("versionName", versionInfo.appVersion);
        intent.putExtra("versionCode", versionInfo.versionCode);
        intent.putExtra("downloadUrl", versionInfo.downloadUrl);
        intent.putExtra("isClick", isClick);
        intent.putExtra("releaseNote", versionInfo.releaseNote);
        intent.putExtra("forceUpdate", versionInfo.forceUpdate);//强制升级

        // The file size comes only from the first release file and is left out when the list is
        // null or empty, so receivers may find no fileSize extra.
        if (versionInfo.releaseFiles != null && versionInfo.releaseFiles.size() > 0) {
            intent.putExtra("fileSize", versionInfo.releaseFiles.get(0).fileSize);
        }
        Log.d("UpdateService", "force=" + versionInfo.forceUpdate);
        sendBroadcast(intent);
    }
}
