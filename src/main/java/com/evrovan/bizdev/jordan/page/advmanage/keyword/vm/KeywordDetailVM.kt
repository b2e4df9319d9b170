/*
 * Loads the detail of one CPC keyword and publishes the result, a loading flag, API failures and
 * other exceptions on separate LiveData streams. Callers attach observers through the observe
 * methods and then call getKeywordDetail, which starts the request in viewModelScope, so the
 * request stops when the ViewModel is cleared. Each of the three outcome branches resets the
 * loading flag to false before posting its own value.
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
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailRes

class KeywordDetailVM : ViewModel() {

    /**
     * These streams are private, so only this ViewModel writes them; an observer that subscribes
     * after the request has finished still gets the latest posted value.
     */
    private val keywordDetail = MutableLiveData<GetKeywordDetailRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()


    fun observerResult(owner: LifecycleOwner, observer: Observer<GetKeywordDetailRes>) {
        keywordDetail.observe(owner, observer)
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
     * 获取关键词详情
     *
     */
    fun getKeywordDetail(param: JordanParam<GetKeywordDetailParam>) {
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetKeywordDetailRes>>(viewModelScope) {
            // The provider lookup uses a safe call, so when getProvider returns null the lambda
            // yields null instead of calling getCpcKeywordDetail.
            onRequest { CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.getCpcKeywordDetail(param) }
            onSuccess {
                loadingFlag.postValue(false)
                keywordDetail.postValue(it.data)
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
