/*
 * Runs three user API requests (fetch a key for a user name, account info, agent info) in
 * viewModelScope through requestApiOnScope and publishes each result in its own LiveData. Every
 * request sets loadingFlag to true before it starts. Whichever of the success, fail or error
 * callbacks runs sets loadingFlag back to false. Fail callbacks post an ApiException to
 * vmApiException, and error callbacks post an Exception to vmError. Screens subscribe through the
 * observe helpers with a LifecycleOwner. saveCurrentUser stores a user without making any request.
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
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoParam
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoRes
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan
import com.evrovan.bizdev.jordan.utils.UserManagerUtils

class LoginVM:ViewModel()
{
    /**
     * Holds the string that getkey returns for the user name given to getKey.
     */
    val keyRes: MutableLiveData<String> = MutableLiveData()
    val accountInfo: MutableLiveData<GetAccountRes> = MutableLiveData()
    val agentInfo: MutableLiveData<GetAgentInfoRes> = MutableLiveData()

    fun observeKeyResult(owner: LifecycleOwner,observer:Observer<String>){
        keyRes.observe(owner, observer)
    }
    fun observeAccountResult(owner: LifecycleOwner,observer:Observer<GetAccountRes>){accountInfo.observe(owner,observer)}
    fun observeAgentResult(owner: LifecycleOwner,observer:Observer<GetAgentInfoRes>){agentInfo.observe(owner,observer)}

    /**
     * All three requests share this flag, so it shows only that some request started or ended.
     */
    val loadingFlag: MutableLiveData<Boolean> = MutableLiveData()
    fun observeLoading(owner:LifecycleOwner,observer: Observer<Boolean>){
        loadingFlag.observe(owner,observer)
    }

    /**
     * Filled only by onFail callbacks; plain exceptions from onError go to vmError instead.
     */
    val vmApiException = MutableLiveData<ApiException>()
    fun observeApiException(owner: LifecycleOwner,observer: Observer<ApiException>){
        vmApiException.observe(owner,observer)
    }

    val vmError = MutableLiveData<Exception>()
    fun observeError(owner: LifecycleOwner,observer: Observer<Exception>){
        vmError.observe(owner,observer)
    }


    /**
     * Values are sent with postValue, so callbacks can run off the main thread and observers still
     * get them on the main thread.
     */
    fun getKey(userName:String){
        loadingFlag.postValue(true)
        requestApiOnScope(viewModelScope){
            // The provider lookup uses a safe call, and the user name is passed unchanged to
            // getkey.
            onRequest {  CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getkey(userName)  }

            onSuccess {
                keyRes.postValue(it)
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

    /**
     * 获取需要登录的用户信息
     */
     fun getAccountInfo(param: JordanParam<GetAccountParam>?) {

        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetAccountRes>>(viewModelScope) {
            // A null param is passed straight to the API call without any check.
            onRequest {  CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getAccountInfo(param) }
            onSuccess {
                // Only the data field of the JordanResponse is posted, and the response wrapper is
                // dropped.
                accountInfo.postValue(it.data)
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

    /**
     * 获取代理商信息
     */
    fun getAgentInfo(param: JordanParam<GetAgentInfoParam>?) {
        loadingFlag.postValue(true)
        requestApiOnScope<JordanResponse<GetAgentInfoRes>>(viewModelScope) {
            // Uses the same provider lookup as getAccountInfo, with a nullable param passed
            // through.
            onRequest {  CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getAgentInfo(param) }
            onSuccess {
                // As in getAccountInfo, only the response data reaches observers.
                agentInfo.postValue(it.data)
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

    /**
     * 账号信息保存
     */
    fun saveCurrentUser(currentUser: UserInfoJordan?) {
        // Passes the nullable user on unchanged, and neither loadingFlag nor any result LiveData
        // is touched.
        UserManagerUtils.loginUserJordan(currentUser)
    }
}
