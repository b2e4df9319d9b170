/*
 * Sends a batch update of CPC plans and reports the outcome to the batch-edit view. updateCpcPlan
 * shows loading, runs the request through requestApiDSL, and stores the returned Job so that
 * onDestroy can cancel it. The success and fail callbacks both hide loading before reporting the
 * result.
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

class BatchEditPresenterImpl(ctx: Context?, view: CpcPlanContract.BatchEditView?) :
    CpcPlanContract.AbstractPresenter() {
    var mContext: Context? = ctx
    var mView: CpcPlanContract.BatchEditView? = view
    var loadDataJob: Job? = null

    override fun updateCpcPlan(param: JordanParam<UpdateCpcPlanParam>?) {
        mView?.showLoading()
        // Only the newest Job is kept in this field, and onDestroy cancels whichever Job it holds
        // at that point.
        loadDataJob = requestApiDSL<JordanResponse<UpdateCpcPlanRes>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java).updateCpcPlan(param)
            }
            onSuccess {
                mView?.hideLoading()
                // A successful response with null data shows the empty state instead of reporting
                // a completed edit.
                if (it.data == null) {
                    mView?.showEmptyResult()
                } else {
                    mView?.batchEditSuccess()
                }
            }
            onFail {
                mView?.hideLoading()
                // Fail handling goes to the shared commonOnFail, which receives the context and
                // view even if either is null.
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
