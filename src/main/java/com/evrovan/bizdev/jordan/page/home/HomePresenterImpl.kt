/*
 * Presenter for the home screen that starts account and data requests through requestApiDSL and
 * passes each outcome back to the view. Each request's Job is kept so onDestroy can cancel it.
 * Failures and errors go to the shared commonOnFail and commonOnError handlers, along with the
 * context and view held here.
 */
package com.evrovan.bizdev.jordan.page.home

import android.content.Context
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes
import kotlinx.coroutines.Job

class HomePresenterImpl(ctx:Context?, view:HomeContract.View?) : HomeContract.AbstractPresenter() {
  var mContext: Context? = ctx
  var mView: HomeContract.View? = view
  /**
   * Replaced on every call, so onDestroy only cancels the most recent request of each kind.
   */
  var loadDataJob: Job? = null
  var loadUserJob: Job? = null

  override fun getAccountInfo(param: JordanParam<GetAccountParam>) {
    mView?.showLoading()
    loadUserJob = requestApiDSL<JordanResponse<GetAccountRes>> {
      onRequest {
        CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getAccountInfo(param)
      }
      onSuccess {
        mView?.showAccountInfo(it.data)
      }

      onFail { ex ->
        mView?.hideLoading()
        commonOnFail(mContext, mView, ex)
      }
      onError { ex ->
        commonOnError(mContext, mView, ex)
      }
    }
  }

  override fun getDataInfo(param: JordanParam<GetDataInfoParam>) {
    mView?.showLoading()
    loadDataJob = requestApiDSL<JordanResponse<GetDataInfoRes>> {
      onRequest {
        CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getDataInfo(param)
      }
      onSuccess {
        // A non-null payload is shown as data, and a null one falls through to the empty-result
        // state.
        it.data?.let {
          mView?.hideLoading()
          mView?.showDataInfo(it)
          // Returns from the onSuccess lambda only, which skips the empty-result branch below.
          return@onSuccess
        }
        mView?.hideLoading()
        mView?.showEmptyResult()
      }

      onFail { ex ->
        mView?.hideLoading()
        commonOnFail(mContext, mView, ex)
      }
      onError { ex ->
        commonOnError(mContext, mView, ex)
      }
    }
  }


  override fun onDestroy() {
    super.onDestroy()
    // Either job is still null if its request was never started, hence the safe calls.
    loadDataJob?.cancel()
    loadUserJob?.cancel()
  }
}
