/*
 * Fetches the agen user list through getAccountList on UserApiManagerV2 and exposes the result, a
 * loading flag and two kinds of failure as private LiveData. Screens read these only through the
 * observe methods. getAgenUserList sets loading to true and passes viewModelScope to
 * requestApiOnScope. Each of onSuccess, onFail and onError then resets loading to false besides
 * posting its own value.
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
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListParam
import com.evrovan.bizdev.jordan.model.jordan.GetAgenUserListRes

class AgenUserListVM : ViewModel() {
    /**
     * Despite the name, this holds the whole GetAgenUserListRes taken from the response's data
     * field.
     */
    private val groupList = MutableLiveData<GetAgenUserListRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<GetAgenUserListRes>) {
        groupList.observe(owner, observer)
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

    fun getAgenUserList(param: JordanParam<GetAgenUserListParam>) {
        // Raised before the call so the screen shows progress. Every branch below must post false,
        // or the indicator would stay on.
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetAgenUserListRes>>(viewModelScope) {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)
                        ?.getAccountList(param)
            }
            onSuccess {
                groupList.postValue(it.data)
                loadingFlag.postValue(false)
            }
            onFail {
                // The flag is cleared before the ApiException is posted. onError below follows the
                // same order for a general Exception.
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
