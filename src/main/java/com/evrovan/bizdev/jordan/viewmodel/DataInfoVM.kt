/*
 * Fetches data-info through a coroutine request and publishes the result as LiveData. getDataInfo
 * raises the loading flag, then asks CommonApiManager for the UserApiManagerV2 provider to make
 * the call. The outcome goes to one of three LiveData: response data on success, an ApiException
 * on fail, or an Exception on error. Each of these three handlers clears the loading flag. UI code
 * subscribes through the observer methods, tied to a lifecycle owner.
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
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes

class DataInfoVM : ViewModel() {

    val dataInfoRes = MutableLiveData<GetDataInfoRes>()

    val loadingFlag = MutableLiveData<Boolean>()
    val vmApiException = MutableLiveData<ApiException>()
    val vmError = MutableLiveData<Exception>()

    fun observerResult(owner: LifecycleOwner, observer: Observer<GetDataInfoRes>) {
        dataInfoRes.observe(owner, observer)
    }

    fun observerLoading(owner: LifecycleOwner, observer: Observer<Boolean>) {
        loadingFlag.observe(owner, observer)
    }

    fun observerApiException(
        owner: LifecycleOwner,
        observer: Observer<ApiException>
    ) {
        vmApiException.observe(owner, observer)
    }

    fun observerError(owner: LifecycleOwner, observer: Observer<Exception>) {
        vmError.observe(owner, observer)
    }


    fun getDataInfo(param: JordanParam<GetDataInfoParam>) {
        // postValue can be called from any thread; values reach observers on the main thread, and
        // rapid posts deliver only the latest.
        loadingFlag.postValue(true)

        viewModelScope.requestApiOnScope<JordanResponse<GetDataInfoRes>> {
            onRequest {
                val userApiManager = CommonApiManager.getProvider(UserApiManagerV2::class.java)
                userApiManager?.getDataInfo(param)
            }

            onSuccess {
                // Only the data field of the response is posted, not the response wrapper.
                dataInfoRes.postValue(it.data)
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
