/*
 * Loads one CPC plan's details by plan id and passes them to the detail view. getCpcPlan cancels
 * any earlier load before starting a new one. Repeated calls therefore leave only the newest
 * request Job in loadDataJob, and onDestroy cancels that Job too.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.common

import android.content.Context

import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2

import kotlinx.coroutines.Job

class DetailPresenterImpl(ctx: Context?, view: CpcPlanContract.DetailView?) :
    CpcPlanContract.AbstractDetailPresenter() {
    var mContext: Context? = ctx
    var mView: CpcPlanContract.DetailView? = view

    var loadDataJob: Job? = null
    override fun getCpcPlan(param: JordanParam<GetCpcPlanParamV2>?) {
        mView?.showLoading()
        // Cancelling the earlier Job before reassigning means that if getCpcPlan is called twice
        // in quick succession, the first call's Job is cancelled and only the second one stays
        // running.
        loadDataJob?.cancel()
        loadDataJob = requestApiDSL<JordanResponse<GetCpcPlanResV2>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java).getCpcPlanByCpcPlanId(param)
            }
            onSuccess {
                mView?.hideLoading()
                // Non-null data goes to showPlanDetail2, while a successful response with null
                // data shows the empty state.
                if (it.data != null) {
                    mView?.showPlanDetail2(it.data)
                }else{
                    mView?.showEmptyResult()
                }
            }
            onFail {
                // Fail and error outcomes go to the shared commonOnFail and commonOnError
                // handlers, which receive the possibly null context and view.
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
