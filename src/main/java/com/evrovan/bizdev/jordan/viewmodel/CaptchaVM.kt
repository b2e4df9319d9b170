/*
 * Runs two network requests, one fetching an offset and one checking an offset, on viewModelScope
 * through requestApiOnScope. Their outcomes reach the UI only through private LiveData fields,
 * which callers can reach only through the observe methods. Each request first posts true to the
 * loading flag. Each of its success, fail and error branches then posts false along with its own
 * result or exception. Both requests share the loading, API-exception and error streams, so those
 * values do not show which request produced them.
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
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetParam
import com.evrovan.bizdev.jordan.model.jordan.CheckOffsetRes
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetParam
import com.evrovan.bizdev.jordan.model.jordan.GetOffsetRes

class CaptchaVM : ViewModel() {


    /**
     * postValue is used throughout, so these can be set from a background thread; delivery happens
     * on the main thread, and if several values are posted before delivery, only the last one is
     * delivered.
     */
    private val offsetRes = MutableLiveData<GetOffsetRes>()
    private val checkOffsetRes = MutableLiveData<CheckOffsetRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    /**
     * The observer is bound to the owner's lifecycle, and on becoming active it receives the
     * latest value already held, so a recreated screen gets the last result again.
     */
    fun observeOffsetResult(owner: LifecycleOwner, observer: Observer<GetOffsetRes>){
        offsetRes.observe(owner, observer)
    }
    fun observeCheckResult(owner: LifecycleOwner, observer: Observer<CheckOffsetRes>){
        checkOffsetRes.observe(owner, observer)
    }
    fun observeLoading(owner: LifecycleOwner, observer: Observer<Boolean>){
        loadingFlag.observe(owner, observer)
    }
    fun observeApiException(owner: LifecycleOwner, observer: Observer<ApiException>){
        vmApiException.observe(owner, observer)
    }
    fun observeError(owner: LifecycleOwner, observer: Observer<Exception>){
        vmError.observe(owner, observer)
    }

    fun getOffset(param : JordanParam<GetOffsetParam>){
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetOffsetRes>>(viewModelScope){
            onRequest {
                // The safe call skips the request and yields null when getProvider returns no
                // provider.
                CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getOffset(param)
            }
            onSuccess {
                // Only the response's data payload is published, not the wrapper.
                offsetRes.postValue(it!!.data)
                loadingFlag.postValue(false)
            }
            // API-level failures arrive as ApiException and go to a separate stream from general
            // exceptions in onError.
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
     * Same flow as getOffset, but success goes to checkOffsetRes.
     */
    fun checkOffset(param : JordanParam<CheckOffsetParam>){
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<CheckOffsetRes>>(viewModelScope){
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)?.checkOffset(param)
            }
            onSuccess {
                checkOffsetRes.postValue(it!!.data)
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
