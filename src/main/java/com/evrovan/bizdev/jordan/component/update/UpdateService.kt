/*
 * Checks for a newer app version when the service is started and reports the answer as a
 * broadcast. onHandleIntent reads the isClick flag and then requests the update check. Success and
 * error both end in sendVersionUpdateBroadcast. That method sends needUpdate=false with no version
 * data, or needUpdate=true with the version fields. isClick is state shared across these methods:
 * it decides whether a "latest version" toast is shown and is forwarded in the broadcast.
 */
package com.evrovan.bizdev.jordan.component.update

import android.app.IntentService
import android.content.Intent
import android.util.Log

import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.updateapi.UpdateApiManager
import com.evrovan.bizdev.jordan.model.Result
import com.evrovan.bizdev.jordan.model.VersionInfo
import com.evrovan.bizdev.jordan.utils.BizLog
import com.evrovan.bizdev.jordan.utils.SystemUtils
import com.evrovan.bizdev.jordan.utils.ToastUtil

/**
 * 版本更新的服务类，架构为Service+广播模式。当需要执行更新时，启动本服务；服务执行
 * 请求-处理的逻辑通知服务请求结果：如果有新版本则需要更新，否则不需要。
 */
class UpdateService : IntentService("VersionUpdateService") {

    private val tag = BizLog.makeLogTag("VersionUpdateService")

    private var isClick = false

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            // With a null intent the field keeps its previous value.
            isClick = intent.getBooleanExtra("isClick", false)
        }

        requestApiDSL<Result<VersionInfo>> {
            onRequest {
                UpdateApiManager.checkUpdate(
                    "YOUR_APP_KEY",
                    "${SystemUtils.getAppVersionCode()}"
                )
            }
            onSuccess { doSuccess(it) }
            onError { doError(it) }
        }
    }

    fun doSuccess(versionResult: Result<VersionInfo>) {
        // A response whose success is false is handled like "no update", so it broadcasts no
        // version.
        if (versionResult.success) {
            sendVersionUpdateBroadcast(versionResult.data)
        } else {
            sendVersionUpdateBroadcast(null)
        }
    }

    /**
     * A null throwable skips only the logging, so a "no update" broadcast is still sent.
     */
    fun doError(throwable: Throwable?) {
        throwable?.let {
            BizLog.logE(tag, it.message, it)
        }
        sendVersionUpdateBroadcast(null)
    }

    private fun sendVersionUpdateBroadcast(version: VersionInfo?) {
        Log.d("UpdateService", "force=${version?.forceUpdate}")
        //region 广播更新信息
        val intent = Intent()
        intent.action = "sogou.jordan.action.VERSIONUPDATE"
        if (version == null) {
            intent.putExtra("needUpdate", false)
            // The toast is shown only when isClick is set; otherwise nothing is shown when no
            // update is found.
            if (isClick) {
                ToastUtil.showJordanToast(applicationContext, "当前已经是最新版本")
            }
        } else {
            intent.putExtra("needUpdate", true)
            intent.putExtra("versionName", version.appVersion)
            // versionCode is converted with toInt, so receivers must read it as an Int extra.
            intent.putExtra("versionCode", version.versionCode.toInt())
            intent.putExtra("downloadUrl", version.downloadUrl)
            intent.putExtra("isClick", isClick)
            intent.putExtra("releaseNote", version.releaseNote)
            intent.putExtra("forceUpdate", version.forceUpdate)
            // Only the first release file's size is sent. When releaseFiles is null or empty, the
            // fileSize extra is absent.
            if (version.releaseFiles != null && version.releaseFiles!!.size > 0) {
                intent.putExtra(
                    "fileSize",
                    version.releaseFiles!![0].fileSize
                )
            }
        }
        sendBroadcast(intent)
        //endregion
    }
}
