/*
 * Loads one CPC plan's details on the view model's scope and publishes them through four LiveData
 * streams, which a screen subscribes to with the observe methods. getPlanDetail first sets the
 * loading flag to true. Every outcome (success, an ApiException failure or another error) sets the
 * flag back to false and then posts its payload to its own stream. Because postValue is used,
 * observers get updates on the main thread, and values posted in quick succession may be merged
 * into the last one.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan.vm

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
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanParamV2
import com.evrovan.bizdev.jordan.model.jordan.GetCpcPlanResV2

class PlanDetailVM : ViewModel() {
    private val planDetail: MutableLiveData<GetCpcPlanResV2> = MutableLiveData()
    private val loadingFlag: MutableLiveData<Boolean> = MutableLiveData()

    private val vmApiException: MutableLiveData<ApiException> = MutableLiveData()
    private val vmError: MutableLiveData<Exception> = MutableLiveData()

    /**
     * The observer is bound to the owner's lifecycle, so LiveData removes it when the owner is
     * destroyed.
     */
    fun observerResult(owner: LifecycleOwner, observer: Observer<GetCpcPlanResV2>) {
        planDetail.observe(owner, observer)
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

    fun getPlanDetail(param: JordanParam<GetCpcPlanParamV2>) {
        loadingFlag.postValue(true)
        // Running on viewModelScope ties the request to this view model, so the request is
        // cancelled when the view model is cleared.
        requestApiOnScope<JordanResponse<GetCpcPlanResV2>>(scope = viewModelScope) {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
                    ?.getCpcPlanByCpcPlanId(param)
            }
            onSuccess {
                loadingFlag.postValue(false)
                // A response with null data is posted as a null value, so observers receive null
                // rather than no update.
                planDetail.postValue(it.data)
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
