/*
 * Holds the state of an account-region lookup for a screen. getAccountRegion raises the loading
 * flag, gives the request to requestApiOnScope on viewModelScope, and routes the outcome to one of
 * three LiveData: the response data on success, an ApiException from onFail, or any other
 * Exception from onError. Each outcome also clears the loading flag. The LiveData stay private, so
 * only this class writes them, and screens subscribe through the four observe methods.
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
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRegionParam
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRegionRes

class AccountRegionVM : ViewModel() {
    private val regionRes = MutableLiveData<GetAccountRegionRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    /**
     * Observers are tied to the owner's lifecycle, so they stop receiving values once that owner
     * is destroyed.
     */
    fun observeResult(owner: LifecycleOwner, observer: Observer<GetAccountRegionRes>) {
        regionRes.observe(owner, observer)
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

    fun getAccountRegion(param: JordanParam<GetAccountRegionParam>) {
        // Set before the request starts so observers show loading at once. postValue hands the
        // value to the main thread, which lets the callbacks below post from whatever thread they
        // run on.
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetAccountRegionRes>>(viewModelScope) {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)
                        ?.getAccountRegion(param)
            }
            onSuccess {
                regionRes.postValue(it.data)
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
