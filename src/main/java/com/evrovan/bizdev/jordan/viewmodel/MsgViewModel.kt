/*
 * Loads a message list through the JordanMsgApiManager provider and exposes the outcome as four
 * LiveData streams: the list data, a loading flag, an API exception and a general exception. A
 * screen registers its observers, then calls loadMsgList. loadingFlag is set true before the
 * request and set false again in the success, fail and error blocks.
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
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListParam
import com.evrovan.bizdev.jordan.model.jordan.GetMsgListRes

class MsgViewModel : ViewModel() {
    /**
     * These fields are public, so callers may observe or post to them directly as well as through
     * the observer methods.
     */
    val msgList = MutableLiveData<GetMsgListRes>()
    val loadingFlag = MutableLiveData<Boolean>()
    val vmApiException = MutableLiveData<ApiException>()
    val vmError = MutableLiveData<Exception>()

    fun observerResult(owner: LifecycleOwner, observer: Observer<GetMsgListRes>) {
        msgList.observe(owner, observer)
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

    /**
     * param may be null and is passed to getMessageList unchanged.
     */
    fun loadMsgList(param: JordanParam<GetMsgListParam>?) {
        // postValue, unlike setValue, may be called from any thread, and observers receive the
        // value on the main thread.
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<GetMsgListRes>> {
            onRequest {
                // If getProvider returns null, the safe call yields null and getMessageList is
                // never called.
                CommonApiManager.getProvider(JordanMsgApiManager::class.java)?.getMessageList(param)
            }
            onSuccess {
                msgList.postValue(it.data)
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
