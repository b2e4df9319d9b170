/*
 * ViewModel that sends the account region update through requestApiOnScope on viewModelScope and
 * reports each outcome to its own LiveData: the result, a loading flag, an ApiException from
 * onFail and any other Exception from onError. The LiveData fields are private, so views subscribe
 * through the observe* methods. The request is tied to viewModelScope, so it is cancelled when the
 * ViewModel is cleared.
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
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRegionParam
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRegionRes

/**
 * Submits the account's promotion region. Same shape as AccountRegionVM: one LiveData per outcome.
 */
class UpdateAccountRegionVM : ViewModel() {
    private val updateRes = MutableLiveData<UpdateAccountRegionRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<UpdateAccountRegionRes>) {
        updateRes.observe(owner, observer)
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

    fun updateAccountRegion(param: JordanParam<UpdateAccountRegionParam>) {
        // postValue works from any thread, but values posted in quick succession can merge, so an
        // observer may only see the last one. Loading is raised here and lowered again in each of
        // the three outcome branches.
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<UpdateAccountRegionRes>>(viewModelScope) {
            onRequest {
                // The provider is looked up on each call, and ?. turns a missing provider into a
                // null result instead of an exception.
                CommonApiManager.getProvider(UserApiManagerV2::class.java)
                        ?.updateAccountRegion(param)
            }
            onSuccess {
                // The response has no fields: any success counts, so the posted value may be null.
                updateRes.postValue(it.data)
                loadingFlag.postValue(false)
            }
            onFail {
                loadingFlag.postValue(false)
                // Failures and errors go to separate LiveData, so a screen must observe both to
                // see every failed request.
                vmApiException.postValue(it)
            }
            onError {
                loadingFlag.postValue(false)
                vmError.postValue(it)
            }
        }
    }
}
