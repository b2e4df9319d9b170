/*
 * Runs one plan deny-word update request and hands its outcome to a screen through four LiveData
 * streams: the result, a loading flag, an API failure and a general error. The screen registers
 * observers first and then calls updatePlanDenyWord. That method posts loading true and starts the
 * request on viewModelScope. Each of the three outcomes clears the loading flag before posting its
 * own value.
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
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordParam
import com.evrovan.bizdev.jordan.model.jordan.UpdatePlanDenyWordRes

class UpPlanDenyWordVM : ViewModel() {

  private val upPlanDenyWordRes = MutableLiveData<UpdatePlanDenyWordRes>()
  private val loadingFlag = MutableLiveData<Boolean>()
  private val vmApiException = MutableLiveData<ApiException>()
  private val vmError = MutableLiveData<Exception>()

  fun observerResult(owner: LifecycleOwner, observer: Observer<UpdatePlanDenyWordRes>) {
    upPlanDenyWordRes.observe(owner, observer)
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

  /**
   * postValue is used throughout so the callbacks may run off the main thread. Clearing loading
   * before posting the outcome lets observers drop the progress state before they react to the
   * result.
   */
  fun updatePlanDenyWord(param: JordanParam<UpdatePlanDenyWordParam>) {
    loadingFlag.postValue(true)
    requestApiOnScope<JordanResponse<UpdatePlanDenyWordRes>>(viewModelScope) {
      onRequest {
        // The provider lookup is nullable, so the block yields null instead of making a call when
        // no provider is found.
        val provider = CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
        provider?.updatePlanDenyWord(param)
      }
      onSuccess {
        loadingFlag.postValue(false)
        upPlanDenyWordRes.postValue(it.data)
      }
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
