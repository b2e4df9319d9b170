/*
 * Runs the login screen's network calls and routes each outcome to the view. getKey,
 * getAccountInfo and getAgentInfo each start a request through requestApiDSL on the
 * UserApiManagerV2 provider, keep the returned Job in a field, and pass success data to a view
 * callback. Failures and errors go either to showErrorResult or to the shared commonOnFail and
 * commonOnError helpers. The constructor sets the context and view; onDestroy clears both and
 * cancels the tracked jobs, after which the mView?. callbacks do nothing. saveCurrentUser only
 * hands the user to UserManagerUtils and makes no request.
 */
package com.evrovan.bizdev.jordan.page.login

import android.content.Context

import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
import com.evrovan.bizdev.crmnetwork.requestApiDSL
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoParam
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoRes
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan
import com.evrovan.bizdev.jordan.utils.UserManagerUtils

import kotlinx.coroutines.Job

@Deprecated("Use LoginVM instead")
class LoginPresenterImplV2 : LoginContractV2.AbstractJordanPresenter {

    var context: Context? = null

    var mView: LoginContractV2.JordanView? = null

    override fun onDestroy() {
        super.onDestroy()
        context = null
        mView = null
        // Only the most recent Job of each request is held, so a repeated call replaces the
        // reference and just that latest Job is cancelled here.
        getKeyJob?.cancel()
        getAccountInfoJob?.cancel()
        getAgentInfoJob?.cancel()
    }
    var getKeyJob: Job? = null
    var loadDataJob: Job? = null

    override fun getKey(userName: String) {
        getKeyJob = requestApiDSL<String> {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getkey(userName)
            }

            onSuccess {
                mView?.getKeySuccess(it)
            }
            onFail {
                commonOnFail(context, mView, it)
            }
            onError {
                commonOnError(context, mView, it)
            }
        }
    }

    override fun getAccountInfo(param : JordanParam<GetAccountParam>?) {
        getAccountInfoJob = requestApiDSL<JordanResponse<GetAccountRes>> {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getAccountInfo(param)
            }
            onSuccess {
                // A response whose data is null goes to showEmptyResult rather than loginSuccess.
                it.data?.let {

                    mView?.loginSuccess(it)
                } ?: kotlin.run { mView?.showEmptyResult() }
            }
            onFail {
                // Unlike getKey, a failure here is not passed to commonOnFail; it is rewrapped as
                // an ApiException with code -1 that keeps only the message.
                var t = ApiException(code = -1,message = it.message)
                mView?.showErrorResult(t)

            }
            onError {

                commonOnError(context, mView, it)
            }
        }
    }

    var getAccountInfoJob : Job ?= null
    override fun getAgentInfo(param : JordanParam<GetAgentInfoParam>?) {
        getAgentInfoJob = requestApiDSL<JordanResponse<GetAgentInfoRes>> {
            onRequest {
                CommonApiManager.getProvider(UserApiManagerV2::class.java)?.getAgentInfo(param)
            }
            onSuccess {
                // A null data field is handled as with account info: showEmptyResult instead of
                // agentLoginSuccess.
                it.data?.let {

                    mView?.agentLoginSuccess(it)
                } ?: kotlin.run { mView?.showEmptyResult() }
            }
            onFail {
                var t = ApiException(code = -1,message = it.message)
                mView?.showErrorResult(t)

            }
            onError {

                commonOnError(context, mView, it)
            }
        }
    }

    var getAgentInfoJob : Job ?= null

    /**
     * Synchronous, with no job to cancel; a null user is passed through unchanged.
     */
    override fun saveCurrentUser(currentUser: UserInfoJordan?) {
        UserManagerUtils.loginUserJordan(currentUser)
    }

    var userInfoJob : Job ?= null

    /**
     * Both values must be supplied here, since every request callback reads them through the
     * nullable fields.
     */
    constructor( ctx: Context,  view: LoginContractV2.JordanView) : super() {
        this.context = ctx
        this.mView = view
    }

}
