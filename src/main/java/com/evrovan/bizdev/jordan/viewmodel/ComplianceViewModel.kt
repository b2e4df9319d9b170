/*
 * Loads a compliance list and sends confirmations, exposing the outcomes as LiveData for a
 * lifecycle-aware screen. Each request method sets the loading flag to true and runs its call
 * through requestApiOnScope on the view model's scope. Every outcome sets the flag back to false,
 * then sends API failures to vmApiException and other exceptions to vmError. The observer methods
 * only attach UI observers to these four streams.
 */
package com.evrovan.bizdev.jordan.viewmodel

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
import com.evrovan.bizdev.jordan.api.complianceapi.JordanComplianceApiManager
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRequest
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRes
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRequest
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRes

class ComplianceViewModel : ViewModel() {

    /**
     * Holds the data field of the latest successful list response; the nullable type lets a null
     * data value reach observers unchanged.
     */
    val complianceList = MutableLiveData<List<ComplianceRes>?>()
    val loadingFlag = MutableLiveData<Boolean>()
    val vmApiException = MutableLiveData<ApiException>()
    val vmError = MutableLiveData<Exception>()

    fun observerResult(owner: LifecycleOwner, observer: Observer<List<ComplianceRes>?>) {
        complianceList.observe(owner, observer)
    }

    fun observerLoading(owner: LifecycleOwner, observer: Observer<Boolean>) {
        loadingFlag.observe(owner, observer)
    }

    fun observerApiException(owner: LifecycleOwner, observer: Observer<ApiException>) {
        vmApiException.observe(owner, observer)
    }

    fun observerError(owner: LifecycleOwner, observer: Observer<Exception>) {
        vmError.observe(owner, observer)
    }

    fun loadComplianceList(param: JordanParam<ComplianceRequest>) {
        // postValue works from any thread, but values posted before the main thread handles them
        // are merged, so observers may see only the latest one.
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<List<ComplianceRes>>> {
            onRequest {
                CommonApiManager.getProvider(JordanComplianceApiManager::class.java)?.getComplianceList(param)
            }
            onSuccess {
                complianceList.postValue(it.data)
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

    /**
     * On success the response body is dropped and nothing but the loading flag changes, so
     * observers see success only as the flag turning false with no error posted.
     */
    fun confirm(param: JordanParam<ComplianceConfirmRequest>) {
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<ComplianceConfirmRes>> {
            onRequest {
                CommonApiManager.getProvider(JordanComplianceApiManager::class.java)?.confirm(param)
            }
            onSuccess {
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
