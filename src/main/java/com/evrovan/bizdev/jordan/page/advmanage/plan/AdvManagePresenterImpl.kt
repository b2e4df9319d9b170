/*
 * Loads the CPC plan list for the ad-management screen and passes the result to an optional view.
 * cpcPlanList starts the request on uiScope through requestApiOnScope and keeps the returned Job.
 * On success it hides loading and shows either an empty state or the plan data. Failures and
 * errors go to the shared commonOnFail and commonOnError handlers. onDestroy cancels the whole
 * scope, so it has to be the last call.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiOnScope
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class AdvManagePresenterImpl(
    ctx: Context?,
    view: AdvManageContract.View?
) : AdvManageContract.AbstractPresenter() {

    var mView: AdvManageContract.View? = view
    var mContext: Context? = ctx

    var loadDataJob: Job? = null

    /**
     * The scope is bound to the main dispatcher; cancelling it in onDestroy stops every request
     * launched from it, not just loadDataJob.
     */
    var uiScope = CoroutineScope(Dispatchers.Main)

    override fun cpcPlanList(param: JordanParam<GetAllCpcPlanParamV2>) {
        // Cancelling the previous job first means that when calls overlap, only the newest request
        // reaches the view, so a slower older response cannot overwrite newer results.
        loadDataJob?.cancel()
        loadDataJob = uiScope.requestApiOnScope<JordanResponse<GetAllCpcPlanResV2>>{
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
        // Once the scope is cancelled it cannot start new work, so cpcPlanList must not be called
        // after the presenter is destroyed.
        uiScope.cancel()
    }

}
