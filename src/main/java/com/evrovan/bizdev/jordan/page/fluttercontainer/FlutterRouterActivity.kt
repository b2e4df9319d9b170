/*
 * Hosts Flutter pages opened through TRouter and exposes the Interact host API to Dart. When an
 * engine is configured, an InterActImpl bound to this activity is registered on that engine's
 * binary messenger, so Dart calls to getUserInfo and logout run here. getUserInfo builds the
 * request header for the current user through JordanParamUtil and copies its fields, plus the
 * account level, into an Interact.UserInfo. logout unbinds push for customer users, clears the
 * login and restarts the login screen in a fresh task.
 */
package com.evrovan.bizdev.jordan.page.fluttercontainer

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.Interact
import com.evrovan.bizdev.jordan.common.constant.UserCons
import com.evrovan.bizdev.jordan.page.home.AccountInfoData
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.UserManagerUtils
import com.evrovan.bizmobile.bizpushsdk.BizPushManager
import com.tencent.trouter.container.TRouterActivity
import com.tencent.trouter.container.base.ActivityContainer

import io.flutter.embedding.engine.FlutterEngine

/**
 * 统一路由启动的flutter容器
 */
class FlutterRouterActivity : TRouterActivity(), ActivityContainer {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // The activity itself is passed as context so that logout can later start the login screen
        // from it.
        Interact.InteractApi.setup(flutterEngine.dartExecutor.binaryMessenger, InterActImpl(this))
    }

    class InterActImpl(var context: Context) : Interact.InteractApi {
        override fun getUserInfo(): Interact.UserInfo {
            val userJordan = UserManagerUtils.getCurrentUserJordan()
            // The JordanParam is only a carrier: buildHeaderForUser fills its header, and nothing
            // else from it is read.
            val jordanParam: JordanParam<*> = JordanParam<Any?>()
            JordanParamUtil.buildHeaderForUser(jordanParam, userJordan)
            val header = jordanParam.header

            return Interact.UserInfo.Builder().setAdType(header.adType)
                .setAgentusername(header.agentusername)
                .setAgentpassword(header.agentpassword)
                .setUsername(header.username)
                .setPassword(header.password)
                .setDeviceId(header.deviceId)
                .setToken(header.token)
                .setPasswordRaw(header.passwordRaw)
                .setLevel(AccountInfoData.getInstance().data?.accountLevel?.toLong())
                .build()
        }

        /**
         * errMsg is ignored, so every logout request from Dart runs the same path.
         */
        override fun logout(errMsg: String) {
            errorLogoutJordan(context)
        }
        private fun errorLogoutJordan(context: Context?) {
            if (context == null) return
            val userJordan = UserManagerUtils.getCurrentUserJordan()
            //注销推送消息
            if (userJordan != null) {
                val userType = userJordan.userType
                // Only customer-type users unbind their device from push; other types go straight
                // to logout.
                if (userType != null && UserCons.USER_TYPE_CUSTOMER == userType) {
                    BizPushManager.getInstance().unbindDevice(userJordan.userName)
                }
            }

            // Unbinding runs first, while the current user and its userName are still available,
            // and only then is the user logged out.
            UserManagerUtils.logoutUserJordan()
            val intent = Intent(context, LoginActivityV2::class.java)
            // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the
            // existing task so back cannot return to pages behind the login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
