/*
 * Loads the CPC plan list for the batch-edit screen. cpcPlanList shows loading, starts the request
 * with requestApiDSL and stores the returned Job. Its callbacks hide loading and show either an
 * empty state or the plan data, or they pass failures and errors to commonOnFail and
 * commonOnError. onDestroy cancels the stored job.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2
import kotlinx.coroutines.Job

class AdvBatchEditPresenterImpl(
    ctx: Context?,
    view: AdvBatchEditContract.View?
) : AdvBatchEditContract.AbstractPresenter() {

    var mView: AdvBatchEditContract.View? = view
    var mContext: Context? = ctx

    var loadDataJob: Job? = null
    override fun cpcPlanList(param: JordanParam<GetAllCpcPlanParamV2>) {
        // Loading is shown before the request starts and is hidden again in onSuccess or onFail.
        mView?.showLoading()
        // requestApiDSL is not called on a scope here, so this request is tied to the presenter
        // only through loadDataJob, which onDestroy cancels.
        loadDataJob = requestApiDSL<JordanResponse<GetAllCpcPlanResV2>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java).cpcPlanList(param)
            }
            onSuccess {
                mView?.hideLoading()
                // A null data payload is treated as an empty list, not as a failure.
                if(it.data == null){
                    mView?.showEmptyResult()
                }else{
                    mView?.showAllCpcPlan2(it.data)
                }
            }
            onFail {
                mView?.hideLoading()
                commonOnFail(mContext,mView,it)
            }
            onError {
                commonOnError(mContext,mView,it)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDataJob?.cancel()
    }

}
