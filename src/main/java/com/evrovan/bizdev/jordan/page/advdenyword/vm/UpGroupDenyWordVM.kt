/*
 * Sends a group deny-word update and reports the outcome to a screen: updateGroupDenyWord flags
 * loading, runs the call on viewModelScope via requestApiOnScope, and posts the result to one of
 * three private LiveData streams. The success, fail and error callbacks each clear the loading
 * flag before posting their payload. Screens subscribe through the observe methods, and each of
 * those is bound to a LifecycleOwner.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.vm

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
import com.evrovan.bizdev.jordan.model.jordan.UpGroupDenyWordParam
import com.evrovan.bizdev.jordan.model.jordan.UpGroupDenyWordRes

class UpGroupDenyWordVM: ViewModel() {

    private val upGroupDenyWordRes = MutableLiveData<UpGroupDenyWordRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    /**
     * A late observer still receives the last posted result, because LiveData replays its current
     * value to new active observers.
     */
    fun observerResult(owner: LifecycleOwner, observer: Observer<UpGroupDenyWordRes>) {
        upGroupDenyWordRes.observe(owner, observer)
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

    fun updateGroupDenyWord(param: JordanParam<UpGroupDenyWordParam>) {
        loadingFlag.postValue(true)

        requestApiOnScope<JordanResponse<UpGroupDenyWordRes>>(viewModelScope) {
            onRequest {
                // If getProvider returns null, the safe call makes this block yield null instead
                // of calling updateGroupDenyWord.
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
                    ?.updateGroupDenyWord(param)
            }

            onSuccess {
                loadingFlag.postValue(false)
                upGroupDenyWordRes.postValue(it.data)
            }

            // This is kept separate from onError, so screens can handle an ApiException apart from
            // other exceptions.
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
