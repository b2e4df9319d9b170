/*
 * Sends an idea update and reports the outcome: updateIdea marks loading, runs the
 * CpcPlanApiManagerV2 update on viewModelScope, and the success, fail and error callbacks each
 * reset loading and post to their own LiveData. ApiException and other Exception values travel in
 * separate streams, so observers can handle them apart.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea.vm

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
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaParam
import com.evrovan.bizdev.jordan.model.jordan.creative.UpdateIdeaRes

/**
 * @ Description: 创意更新VM
 */
class IdeaUpdateVM : ViewModel() {

    /**
     * Holds the data of the latest successful update; a later update overwrites it, and observers
     * added afterwards receive that last value.
     */
    private val updateResult = MutableLiveData<UpdateIdeaRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<UpdateIdeaRes>) {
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

    fun updateIdea(param: JordanParam<UpdateIdeaParam>) {
        loadingFlag.postValue(true)
        // viewModelScope is cancelled when this ViewModel is cleared, so work started in it does
        // not outlive the ViewModel.
        requestApiOnScope<JordanResponse<UpdateIdeaRes>>(viewModelScope) {
            onRequest {
                // If getProvider returns null, the safe call skips updateIdea and yields null.
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.updateIdea(param)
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
