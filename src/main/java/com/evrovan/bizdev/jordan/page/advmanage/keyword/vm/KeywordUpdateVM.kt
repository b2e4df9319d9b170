/*
 * Sends a keyword update and reports its outcome through four LiveData streams that a screen
 * subscribes to with the observe methods. updateKeyword sets the loading flag to true and issues
 * the call on viewModelScope. Each of the onSuccess, onFail and onError blocks clears the flag and
 * posts the response data, the ApiException or the Exception to its own stream. Every observer is
 * tied to the given owner's lifecycle, so delivery stops once that owner is destroyed.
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
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordRes

/**
 * @description 关键词更新VM
 */
class KeywordUpdateVM : ViewModel() {

    /**
     * Keeps only the last posted result, and because postValue coalesces, two results posted
     * before the main thread runs deliver only the later one.
     */
    private val updateResult = MutableLiveData<UpdateKeywordRes>()

    private val loadingFlag = MutableLiveData<Boolean>()

    private val vmApiException = MutableLiveData<ApiException>()

    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<UpdateKeywordRes>) {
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

    /**
     * 更新关键词
     */
    fun updateKeyword(param: JordanParam<UpdateKeywordParam>) {
        // Posted rather than set so the call works from any thread; the flag stays true until one
        // of the three outcome blocks runs.
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<UpdateKeywordRes>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.updateCpcKeyword(param)
            }

            onSuccess {
                updateResult.postValue(it.data)
                loadingFlag.postValue(false)
            }

            onFail {
                // Here the flag is lowered before the error is posted, the reverse of the success
                // order, so the indicator is hidden by the time the error reaches its observer.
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
