/*
 * Loads an idea list for the screen: getIdeaList marks loading, runs the CpcPlanApiManagerV2
 * request on viewModelScope, and each outcome callback clears loading and posts its payload to one
 * of four private LiveData fields. Callers see results only through the observe methods, which
 * bind an observer to a LifecycleOwner so delivery follows that owner's lifecycle.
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
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListParam
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaListRes

/**
 * @ Description: 创意列表VM
 */
class IdeaListVM : ViewModel() {

    /**
     * Only the latest value is kept, so an observer added after a load receives the most recent
     * list right away.
     */
    private val ideaList = MutableLiveData<GetIdeaListRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<GetIdeaListRes>) {
        ideaList.observe(owner, observer)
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

    fun getIdeaList(param: JordanParam<GetIdeaListParam>) {
        // postValue hands the value to the main thread asynchronously, so observers see the flag
        // shortly after this call rather than inside it.
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetIdeaListRes>>(viewModelScope) {
            onRequest {
                // The safe call yields null without calling getIdeaList when getProvider returns
                // null.
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.getIdeaList(param)
            }
            onSuccess {
                ideaList.postValue(it.data)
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
