/*
 * Loads a keyword list and reports the outcome through four LiveData streams that a screen
 * subscribes to with the observe methods. getKeywordList raises the loading flag and runs the
 * request on viewModelScope. Each outcome block then lowers the flag and posts the response data,
 * an ApiException or a general Exception. A late subscriber still receives the latest stored
 * value.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword.vm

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
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListParam
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListRes

/**
 * @description 关键词列表VM
 */
class KeywordListVM : ViewModel() {

    /**
     * Holds only the data part of the last successful response and is replaced on each success.
     */
    private val keywordList = MutableLiveData<GetKeywordListRes>()

    private val loadingFlag = MutableLiveData<Boolean>()

    private val vmApiException = MutableLiveData<ApiException>()

    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<GetKeywordListRes>) {
        keywordList.observe(owner, observer)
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

    /**
     * Uses postValue throughout, so the callbacks may run off the main thread, and viewModelScope
     * is cancelled when the ViewModel is cleared.
     */
    fun getKeywordList(param: JordanParam<GetKeywordListParam>) {
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<GetKeywordListRes>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.getCpcKeywordList(param)
            }

            onSuccess {
                // The data is posted before the flag is lowered, so observers get the new list
                // before the loading indicator hides.
                keywordList.postValue(it.data)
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
