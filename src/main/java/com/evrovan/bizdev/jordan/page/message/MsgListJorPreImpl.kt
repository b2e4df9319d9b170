/*
 * Loads the message list for an MVP view. It calls the message API provider on a main-thread
 * coroutine scope and hands the result to the view. The loading indicator is shown before the
 * request and hidden on success, failure and error. The scope lives as long as the presenter and
 * is cancelled in onDestroy.
 */
package com.evrovan.bizdev.jordan.page.message

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiOnScope
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.messageapi.JordanMsgApiManager
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListParam
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

@Deprecated("Use ViewModel Version")
class MsgListJorPreImpl(context: Context?, view: MsgListJordanContract.View?) :
    MsgListJordanContract.AbstractPresenter() {

    var mContext = context
    var mView = view

    //presenter scope running on the main thread
    val uiScope = CoroutineScope(Dispatchers.Main)

    /**
     * Every outcome branch below hides the loading indicator shown here. Only onSuccess passes
     * data to the view.
     */
    override fun getMsgList(param: JordanParam<GetMsgListParam>) {
        mView?.showLoading()
        uiScope.requestApiOnScope<JordanResponse<GetMsgListRes>> {
            onRequest {
                CommonApiManager.getProvider(JordanMsgApiManager::class.java)?.getMessageList(param)
            }
            onSuccess {
                mView?.hideLoading()
                mView?.showMsgList(it.data)
            }
            onFail {
                mView?.hideLoading()
            }
            onError {
                mView?.hideLoading()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope cancels requests launched on it, so their callbacks do not reach a
        // destroyed view.
        uiScope.cancel()
    }
}
