/*
 * Sends a keyword match-type update to the CPC plan API and reports the outcome through four
 * private LiveData streams: response data, a loading flag, API failures and other errors. Views
 * subscribe through the observe methods, which bind each observer to a lifecycle owner, and then
 * call updateKeyword. The loading flag is set true before the request and posted false in each of
 * the success, fail and error callbacks.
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
import com.evrovan.bizdev.jordan.model.jordan.UpdateMatchParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateMatchRes

class KeywordMatchVM : ViewModel() {

    /**
     * Holds only the data field of the response, not the JordanResponse wrapper; postValue lets
     * the callbacks update it from any thread.
     */
    private val updateResult = MutableLiveData<UpdateMatchRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<UpdateMatchRes>) {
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
     * The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
     * Because postValue is used, a true quickly followed by false can reach observers as just
     * false.
     */
    fun updateKeyword(param: JordanParam<UpdateMatchParam>?) {
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<UpdateMatchRes>>(viewModelScope) {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.updateKeywordMatch(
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
