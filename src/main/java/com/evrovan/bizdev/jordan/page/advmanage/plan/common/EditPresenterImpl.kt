/*
 * Sends a CPC plan update through the shared API provider and reports the outcome to an optional
 * edit view. Loading is shown before the request and hidden on success. A success carrying null
 * data counts as an empty result, not an edit success. Failures and errors are passed, with the
 * stored context and view, to the presenter's common handlers. The request job is kept so that
 * onDestroy can cancel it.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.common

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanRes
import kotlinx.coroutines.Job

class EditPresenterImpl(
    ctx: Context?,
    view: CpcPlanContract.EditView?
) : CpcPlanContract.AbstractPresenter() {

    var mContext: Context? = ctx
    var mView: CpcPlanContract.EditView? = view
    var loadDataJob: Job? = null

    override fun updateCpcPlan(param: JordanParam<UpdateCpcPlanParam>?) {
        mView?.showLoading()
        // Each call overwrites the stored job, so onDestroy cancels only the most recent request.
        loadDataJob =
            requestApiDSL<JordanResponse<UpdateCpcPlanRes>> {
                onRequest {
                    CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
                        .updateCpcPlan(param)
                }
                onSuccess {
                    mView?.hideLoading()
                    // A response can succeed without a payload, so data is checked before the edit
                    // is reported.
                    if (it.data == null) {
                        mView?.showEmptyResult()
                    } else {
                        mView?.editSuccess()
                    }
                }
                onFail {
                    commonOnFail(mContext, mView, it)
                }
                onError {
                    commonOnError(mContext, mView, it)
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDataJob?.cancel()
    }

}
