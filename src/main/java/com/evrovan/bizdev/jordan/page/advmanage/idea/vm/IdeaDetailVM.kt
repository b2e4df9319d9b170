/*
 * Loads the detail of one idea from the plan service and publishes it, together with a loading
 * flag and any failure, through LiveData that a screen observes. The screen registers with the
 * observer and observe methods, then calls getIdeaDetail. The request runs in viewModelScope and
 * ends with the ViewModel. Each callback clears the loading flag first, then posts its own
 * payload.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea.vm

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
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailParam
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes

class IdeaDetailVM : ViewModel() {


    /**
     * Only the data field of a successful response is posted here; failures go to vmApiException
     * or vmError instead.
     */
    private val ideaDetail = MutableLiveData<GetIdeaDetailRes>()

    private val loadingFlag = MutableLiveData<Boolean>()

    private val vmApiException = MutableLiveData<ApiException>()

    private val vmError = MutableLiveData<Exception>()


    fun observerResult(owner: LifecycleOwner, observer: Observer<GetIdeaDetailRes>) {
        ideaDetail.observe(owner, observer)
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

    fun getIdeaDetail(param: JordanParam<GetIdeaDetailParam>) {
        loadingFlag.postValue(true)
        viewModelScope.requestApiOnScope<JordanResponse<GetIdeaDetailRes>> {
            onRequest {
                // The provider is looked up on every call, and the safe call turns a missing
                // provider into null inside onRequest rather than throwing at this point.
                CommonApiManager.getProvider(CpcPlanApiManagerV2::class.java)
                    ?.getIdeaDetail(param)
            }

            onSuccess {
                loadingFlag.postValue(false)
                ideaDetail.postValue(it.data)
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
