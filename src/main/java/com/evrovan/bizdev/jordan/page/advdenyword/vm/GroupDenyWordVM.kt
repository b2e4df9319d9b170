/*
 * Loads an ad group's deny words and publishes the outcome through four private LiveData streams.
 * Screens subscribe through the observe methods, which bind each observer to a LifecycleOwner.
 * getGroupDenyWord sets loading to true, then runs the request on viewModelScope. Each outcome
 * sets loading back to false and then posts the payload, the ApiException or the Exception to its
 * own stream.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiOnScope
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDenyWordParam
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDenyWordRes

class GroupDenyWordVM: ViewModel() {

  /**
   * May hold null, because success posts it.data unchanged.
   */
  private val groupDenyWordRes = MutableLiveData<GetGroupDenyWordRes>()

  private val loadingFlag = MutableLiveData<Boolean>()

  private val vmApiException = MutableLiveData<ApiException>()

  private val vmError = MutableLiveData<Exception>()

  fun observerResult(owner: LifecycleOwner, observer: Observer<GetGroupDenyWordRes>) {
    groupDenyWordRes.observe(owner, observer)
  }

  fun observerLoading(owner: LifecycleOwner, observer: Observer<Boolean>) {
    loadingFlag.observe(owner, observer)
  }

  fun observeApiException(owner: LifecycleOwner, observer: Observer<ApiException>) {
    vmApiException.observe(owner, observer)
  }

  fun observeError(owner: LifecycleOwner, observer: Observer<Exception>) {
    vmError.observe(owner, observer)
  }

  fun getGroupDenyWord(param: JordanParam<GetGroupDenyWordParam>) {
    // postValue can be called from any thread and delivers on the main thread; if several values
    // are posted before delivery, observers see only the last one.
    loadingFlag.postValue(true)
    // Bound to viewModelScope, so the request is cancelled when the ViewModel is cleared.
    requestApiOnScope<JordanResponse<GetGroupDenyWordRes>>(viewModelScope) {
      onRequest {
        CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
            ?.getGroupDenyWord(param)
      }
      onSuccess {
        loadingFlag.postValue(false)
        groupDenyWordRes.postValue(it.data)
      }
      // onFail receives an ApiException, kept apart from the general exceptions that onError posts
      // to vmError.
      onFail {
        loadingFlag.postValue(false)
        vmApiException.postValue(it)
      }
      onError {
        loadingFlag.postValue(false)
        vmError.postValue(it)
      }
    }
  }

}
