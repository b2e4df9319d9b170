/*
 * Fetches a keyword count through the CPC plan API and exposes the request's progress and outcome
 * as four separate LiveData streams. Screens register observers through the observe methods and
 * then call getKeywordCount, which runs the request in viewModelScope, so it is cancelled when the
 * ViewModel is cleared. The success, API-failure and error branches each clear the loading flag
 * before publishing their own value.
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
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountParam
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountRes

class KeywordCountVM : ViewModel() {

    /**
     * Each stream is private and mutable, so only this ViewModel writes to it, and an observer
     * that subscribes late still receives the last posted value.
     */
    private val keywordCount = MutableLiveData<GetKeywordCountRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()


    fun observerResult(owner: LifecycleOwner, observer: Observer<GetKeywordCountRes>) {
        keywordCount.observe(owner, observer)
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
     * 获取关键词数量
     *
     */
    fun getKeywordCount(param: JordanParam<GetKeywordCountParam>) {
        // postValue hands the value to the main thread and works from any thread; values posted
        // before the main thread runs collapse into the latest one.
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetKeywordCountRes>>(viewModelScope) {
            onRequest { CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.getKeywordCount(param) }
            onSuccess {
                loadingFlag.postValue(false)
                keywordCount.postValue(it.data)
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
