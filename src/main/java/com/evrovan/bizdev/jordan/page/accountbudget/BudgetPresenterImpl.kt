/*
 * Sends an account update through the UserApiManagerV2 provider and reports the outcome to the
 * view. updateAccountInfo shows loading first, and every outcome callback hides it before doing
 * anything else. A success carrying data means editSuccess, and a success with null data means
 * showEmptyResult. Failures and errors go to the shared commonOnFail and commonOnError handlers,
 * and onDestroy cancels the stored request job.
 */
package com.evrovan.bizdev.jordan.page.accountbudget

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.common.mvp.BaseDataView
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRes
import kotlinx.coroutines.Job

/**
 * @Description: The presenter of account budget.
 */
class BudgetPresenterImpl(ctx: Context?, view: AccountBudgetContract.View?) : AccountBudgetContract.AbstractPresenter() {
    var mContext: Context? = null
    var mView: AccountBudgetContract.View? = null
    /**
     * Each updateAccountInfo call overwrites this reference, so onDestroy cancels only the most
     * recent request.
     */
    var loadDataJob: Job? = null

    init {
        this.mContext = ctx
        this.mView = view
    }

    override fun updateAccountInfo(param: JordanParam<UpdateAccountParam>?) {
        mView?.showLoading()
        loadDataJob = requestApiDSL<JordanResponse<UpdateAccountRes>> {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)?.updateAccountInfo(param)
            }
            onSuccess {
                mView?.hideLoading()
                // A call that succeeds with a null payload is shown as an empty result, not as a
                // successful edit.
                if (it.data != null) {
                    mView?.editSuccess()
                } else {
                    mView?.showEmptyResult()
                }
            }
            onFail {
                mView?.hideLoading()
                // The cast requires a non-null view to also implement BaseDataView, otherwise it
                // throws ClassCastException.
                commonOnFail(mContext, mView as BaseDataView?, it)
            }
            onError {
                mView?.hideLoading()
                commonOnError(mContext, mView as BaseDataView?, it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDataJob?.cancel()
    }
}
