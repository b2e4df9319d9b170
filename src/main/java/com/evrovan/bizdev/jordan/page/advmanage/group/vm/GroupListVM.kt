/*
 * Requests a list of groups and reports it through four private LiveData streams that screens
 * observe: the result, a loading flag, an API exception and any other error. The request path
 * matches GroupDetailVM's: loading goes true before the call and false in each outcome block.
 * Every update uses postValue, so observers receive it on the main thread.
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
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListParam
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListRes

class GroupListVM : ViewModel() {

    private val groupList = MutableLiveData<GetGroupListRes>()
    private val loadingFlag = MutableLiveData<Boolean>()
    private val vmApiException = MutableLiveData<ApiException>()
    private val vmError = MutableLiveData<Exception>()

    /**
     * LiveData hands a newly registered observer the last posted list, so observing again shows
     * the previous result without a new request.
     */
    fun observeResult(owner: LifecycleOwner, observer: Observer<GetGroupListRes>) {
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

    /**
     * param may be null and is passed unchanged to getCpcGroupList. A second call before the first
     * finishes starts another request, and observers keep whichever value is posted last.
     */
    fun getGroupList(param: JordanParam<GetGroupListParam>?) {
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<GetGroupListRes>> {
            onRequest {
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)?.getCpcGroupList(param)
            }
            onSuccess {
                groupList.postValue(it.data)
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
