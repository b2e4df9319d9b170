/*
 * Marks all messages as read through the message API and reports the call through four LiveData
 * streams that screens subscribe to with the observe methods. readAllMessage raises the loading
 * flag first. Whichever handler ends the call lowers it again, then posts the result data, the API
 * exception or the other exception to its own stream.
 */
package com.evrovan.bizdev.jordan.page.main.vm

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
    /**
     * Starts false, so an observer that subscribes before any request sees no loading.
     */
    private val loadingFlag = MutableLiveData(false)
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observerResult(
        owner: LifecycleOwner,
        observer: Observer<MsgReadAllRes>
    ) {
        msgReadAllRes.observe(owner, observer)
    }

    fun observerLoading(
        owner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        loadingFlag.observe(owner, observer)
    }

    fun observeApiException(
        owner: LifecycleOwner,
        observer: Observer<ApiException>
    ) {
        vmApiException.observe(owner, observer)
    }

    fun observeError(
        owner: LifecycleOwner,
        observer: Observer<Exception>
    ) {
        vmError.observe(owner, observer)
    }


    fun readAllMessage(param: JordanParam<MsgReadAllParam>) {
        // postValue lets this run off the main thread. Observers get the value later on the main
        // thread, and only the latest of several quick posts.
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<MsgReadAllRes>>(
            scope = viewModelScope,
        ) {
            onRequest {
                val provider = CommonApiManager.getProvider(JordanMsgApiManager::class.java)
                // The safe call makes a missing provider yield null rather than throw.
                provider?.messageReadAll(param)
            }
            onSuccess { res ->
                loadingFlag.postValue(false)
                msgReadAllRes.postValue(res.data)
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
