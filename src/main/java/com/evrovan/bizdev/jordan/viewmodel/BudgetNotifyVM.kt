/*
 * Fetches the account budget-over notice for a screen and reports the outcome through four private
 * LiveData streams. A screen registers observers through the observe methods, then calls
 * getAccountBudgetOverNotify. The request runs in viewModelScope, so it is cancelled when the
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
import com.evrovan.bizdev.jordan.model.jordan.GetBudgetOverParam
import com.evrovan.bizdev.jordan.model.jordan.GetBudgetOverRes

class BudgetNotifyVM : ViewModel() {

    /**
     * Only this class writes these holders; outside code can only observe them.
     */
    private val noticeRes = MutableLiveData<GetBudgetOverRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observeResult(owner: LifecycleOwner, observer: Observer<GetBudgetOverRes>) {
        noticeRes.observe(owner, observer)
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


    fun getAccountBudgetOverNotify(param: JordanParam<GetBudgetOverParam>) {
        // postValue is used throughout because the callbacks may not run on the main thread.
        loadingFlag.postValue(true)
        // The loading flag is set to false in each of the success, fail and error branches, so the
        // loading state is cleared before the outcome is delivered.
        requestApiOnScope<JordanResponse<GetBudgetOverRes>>(viewModelScope) {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)
                    ?.getAccountBudgetOverNotify(param)
            }
            onSuccess {
                noticeRes.postValue(it.data)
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
