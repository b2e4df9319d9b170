/*
 * Loads account info for a view. getAccountInfo shows loading, runs the request through
 * requestApiDSL, and hands non-null response data to the view. Failures and errors go to the
 * shared commonOnFail and commonOnError helpers. The returned Job is kept so that onDestroy can
 * cancel it.
 */
package com.evrovan.bizdev.jordan.page.userinfo

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes
import kotlinx.coroutines.Job

class UserJordanPresenterImpl(ctx: Context?, view: UserJordanContract.View?) :
    UserJordanContract.AbstractPresenter() {

    var mContext: Context? = ctx
    var mView: UserJordanContract.View? = view
    /**
     * Only the latest request is held here; a second getAccountInfo call replaces it, so onDestroy
     * cancels just that one.
     */
    var loadUserJob: Job? = null


    override fun onDestroy() {
        super.onDestroy()
        loadUserJob?.cancel()
    }

    override fun getAccountInfo(param: JordanParam<GetAccountParam>) {
        mView?.let {
            it.showLoading()
        }
        loadUserJob = requestApiDSL<JordanResponse<GetAccountRes>> {

            onRequest { CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getAccountInfo(param) }
            onSuccess {
                // A response with null data makes no view call here.
                it.data?.let { accountInfo ->
                    mView?.let { view -> view.showAccountInfo(accountInfo) }
                }
            }
            onFail {
                // The cast throws if the view is non-null but not a BaseDataView; a null view
                // passes through as null.
                commonOnFail(mContext, mView as BaseDataView?, it)
            }
            onError {
                commonOnError(mContext, mView as BaseDataView?, it)
            }
        }

    }

}
