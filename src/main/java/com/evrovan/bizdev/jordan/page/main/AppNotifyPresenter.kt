/*
 * Requests the user's settings through the user API provider when initNotifySDK is called. The
 * success, failure and error handlers are all empty, so the reply and any failure are dropped and
 * nothing is returned or stored.
 */
package com.evrovan.bizdev.jordan.page.main

import android.content.Context

import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.common.mvp.BaseDataPresenterImpl
import com.evrovan.bizdev.jordan.model.jordan.GetSettingParam
import com.evrovan.bizdev.jordan.model.jordan.GetSettingRes

@Deprecated("Use NotifyUtils instead")
class AppNotifyPresenter(ctx: Context?) : BaseDataPresenterImpl() {
    /**
     * Keeps the application context rather than the one passed in, so an Activity handed in is not
     * held. It stays null when ctx is null.
     */
    var mContext: Context? = ctx?.applicationContext
    fun initNotifySDK(param: JordanParam<GetSettingParam>) {
        requestApiDSL<JordanResponse<GetSettingRes>> {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)
                    .getSetting(param)
            }
            onSuccess {
                // The reply's enablePush is not used here.
            }

            onFail {

            }

            onError {

            }
        }
    }
}
