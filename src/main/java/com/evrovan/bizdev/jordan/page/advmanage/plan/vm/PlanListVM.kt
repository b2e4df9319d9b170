/*
 * Loads the list of CPC plans through the plan API provider and reports the outcome on four
 * LiveData streams: the result, a loading flag, API failures and other errors. A screen registers
 * the observe methods with its lifecycle owner and then calls getPlanList. The request runs in
 * viewModelScope, so it is cancelled when this ViewModel is cleared. LiveData keeps its last
 * value, so an observer attached later gets the latest result or error at once.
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
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2

class PlanListVM : ViewModel() {
    /**
     * Holds only the data part of a successful response, because onSuccess unwraps the
     * JordanResponse.
     */
    private val planList = MutableLiveData<GetAllCpcPlanResV2>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<GetAllCpcPlanResV2>) {
        planList.observe(owner, observer)
    }

    fun observeLoading(owner: LifecycleOwner, observer: Observer<Boolean>) {
        loadingFlag.observe(owner, observer)
    }

    fun observeApiException(owner: LifecycleOwner, observer: Observer<ApiException>) {
        vmApiException.observe(owner, observer)
    }

    fun observeError(owner: LifecycleOwner, observer: Observer<Exception>) {
        vmError.observe(owner, observer)
    }

    fun getPlanList(param: JordanParam<GetAllCpcPlanParamV2>) {
        // The flag is set before the request starts. postValue can be called from any thread, but
        // several posts in quick succession may reach observers as only the last value.
        loadingFlag.postValue(true)

        requestApiOnScope<JordanResponse<GetAllCpcPlanResV2>>(viewModelScope) {
            onRequest {
                // If no provider is registered, the safe call makes this block yield null and
                // cpcPlanList is not called.
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
                    ?.cpcPlanList(param)
            }

            onSuccess {
                planList.postValue(it.data)
                loadingFlag.postValue(false)
            }

            onFail {
                loadingFlag.postValue(false)
                // Failures that arrive as ApiException go on their own stream, kept apart from the
                // general exceptions that onError posts.
                vmApiException.postValue(it)
            }

            onError {
                loadingFlag.postValue(false)
                vmError.postValue(it)
            }
        }
    }
}
