/*
 * Loads the saved user history and checks a chosen user by fetching their account info, then
 * reports each result to the view. Each operation launches a coroutine on the main dispatcher,
 * does its work on the IO dispatcher and hands the result back on the main thread. The context and
 * view sit in nullable fields, and both jobs are kept so onDestroy can cancel them and drop the
 * view.
 */
package com.evrovan.bizdev.jordan.page.userlist

import android.content.Context

import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.jordan.api.CommonApiManager
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan
import com.evrovan.bizdev.jordan.model.jordan.UserInfoListJordan
import com.evrovan.bizdev.jordan.utils.JordanParamUtil
import com.evrovan.bizdev.jordan.utils.UserManagerUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserListPresenter(context: Context?, view: UserListContract.View?) : UserListContract.AbstractPresenter() {

    var _context: Context? = null

    var _view: UserListContract.View? = null

    var loadDataJob: Job? = null

    init {
        _context = context
        _view = view
    }

    override fun getUserList() {
        // The scope is created here and is not tied to any lifecycle, so the job is stored for
        // onDestroy to cancel.
        loadDataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val userInfoList: UserInfoListJordan? = withContext(Dispatchers.IO) {
                    UserManagerUtils.getUserHistory()
                }
                userInfoList.also {
                    if (it != null) {
                        _view?.showJordanUserList(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var verifyUserJob: Job? = null

    override fun verifyUser(userInfo: UserInfoJordan?) {
        verifyUserJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val dataContainer = withContext(Dispatchers.IO) {
                    // The request carries a default GetAccountParam body; the user's identity goes
                    // into the headers built from userInfo.
                    val jordanParam = JordanParam<GetAccountParam>()
                    val body = GetAccountParam()
                    jordanParam.body = body
                    JordanParamUtil.buildHeaderForUser(jordanParam, userInfo)
                    val userApiProvider = CommonApiManager.getProvider(UserApiManagerV2::class.java)
                    userApiProvider.getAccountInfo(jordanParam)
                }
                // Verification succeeds once getAccountInfo returns without throwing; the returned
                // data is not inspected.
                dataContainer.also {
                    _view?.loginUser(userInfo)
                }
            } catch (e: ApiException) {
                _view?.loginError(userInfo, e.message)
            } catch (e: Exception) {
                _view?.loginError(userInfo, e.message)
            }
        }
    }

    override fun getKey(userInfo: UserInfoJordan?) {
    }

    override fun onDestroy() {
        _context = null
        _view = null
        loadDataJob?.cancel();
        verifyUserJob?.cancel();
    }
}
