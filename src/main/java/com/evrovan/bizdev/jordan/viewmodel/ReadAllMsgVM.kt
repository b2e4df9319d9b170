/*
 * Sends a read-all request through messageReadAll on the JordanMsgApiManager provider and reports
 * the outcome through four private LiveData streams, which callers can reach only through the
 * observe methods. Observers should be registered before readAllMessage is called. loadingFlag
 * turns true at the start and false in each of the success, fail and error blocks.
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
import com.evrovan.bizdev.jordan.api.messageapi.JordanMsgApiManager
import com.evrovan.bizdev.jordan.model.jordan.MsgReadAllParam
import com.evrovan.bizdev.jordan.model.jordan.MsgReadAllRes

class ReadAllMsgVM : ViewModel() {
    private val msgReadAllRes = MutableLiveData<MsgReadAllRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    /**
     * Each observe method ties the observer to the owner's lifecycle: LiveData delivers only while
     * the owner is started and drops the observer once the owner is destroyed.
     */
    fun observerResult(owner: LifecycleOwner, observer: Observer<MsgReadAllRes>) {
        msgReadAllRes.observe(owner, observer)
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
     * Unlike loadMsgList, this method takes a non-null param.
     */
    fun readAllMessage(param: JordanParam<MsgReadAllParam>) {
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<MsgReadAllRes>> {
            onRequest {
                CommonApiManager.getProvider(JordanMsgApiManager::class.java)?.messageReadAll(param)
            }
            onSuccess {
                // The flag is cleared before the result is posted. A posted value replaces one not
                // yet delivered, so if two calls finish close together, observers may see only the
                // second result.
                loadingFlag.postValue(false)
                msgReadAllRes.postValue(it.data)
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
