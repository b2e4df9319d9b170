/*
 * Fetches one group's detail and reports it to a screen through four private LiveData streams: the
 * result, a loading flag, an API exception and any other error. Observers are registered first;
 * getGroupDetail then sets loading to true and clears it in whichever outcome block runs,
 * alongside posting that block's value.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group.vm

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
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailRes

class GroupDetailVM : ViewModel() {

    /**
     * These stay private and mutable, so screens can only observe them through the methods below
     * and never push values in.
     */
    private val groupDetail = MutableLiveData<GetGroupDetailRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    fun observerResult(owner: LifecycleOwner, observer: Observer<GetGroupDetailRes>) {
        groupDetail.observe(owner, observer)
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
     * Each outcome block posts false to the loading flag. An outcome block added here must do the
     * same, or observers will see loading stay true.
     */
    fun getGroupDetail(param: JordanParam<GetGroupDetailParam>) {
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<GetGroupDetailRes>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.getCpcGroupDetail(param)
            }
            onSuccess {
                // Loading is cleared before the data is posted here, while GroupListVM posts in
                // the reverse order.
                loadingFlag.postValue(false)
                groupDetail.postValue(it.data)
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
