/*
 * Sends a group update request to the plan service and publishes the outcome through four LiveData
 * streams: the update result, a loading flag, API exceptions and other exceptions. A screen
 * registers observers with the observe methods first, then calls updateGroup. The request runs in
 * viewModelScope, so it is cancelled when the ViewModel is cleared. The loading flag goes to true
 * before the request and back to false in each of the success, fail and error callbacks.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group.vm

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
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupRes

class GroupUpdateVM : ViewModel() {

    /**
     * Holds only the data part of the last successful response and stays empty until one arrives.
     */
    private val updateResult = MutableLiveData<UpdateGroupRes>()

    private val loadingFlag = MutableLiveData<Boolean>()

    /**
     * Receives the ApiException handed to onFail, kept apart from vmError so the screen can treat
     * the two kinds of failure differently.
     */
    private val vmApiException = MutableLiveData<ApiException>()

    private val vmError = MutableLiveData<Exception>()


    fun observeResult(owner: LifecycleOwner, observer: Observer<UpdateGroupRes>) {
        updateResult.observe(owner, observer)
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


    fun updateGroup(param: JordanParam<UpdateGroupParam>?) {
        // postValue is used instead of setValue, so this code and the callbacks may run off the
        // main thread, while LiveData still delivers to observers on the main thread.
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<UpdateGroupRes>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
                    ?.updateCpcGroup(
                        param
                    )
            }

            onSuccess {
                updateResult.postValue(it.data)
                loadingFlag.postValue(false)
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
