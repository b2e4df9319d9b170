/*
 * Loads saved user history, checks a user by calling the account endpoint with headers built for
 * that user, and fetches a key by user name. Each runs in its own coroutine started on the main
 * dispatcher, with the blocking work moved to the IO dispatcher and the result or error sent back
 * to the view. Each launch stores its Job in a field so that onDestroy can cancel it after
 * dropping the context and view references.
 */
package com.evrovan.bizdev.jordan.page.userlist

import android.content.Context
import com.evrovan.bizdev.crmnetwork.ApiException
import com.evrovan.bizdev.crmnetwork.JordanParam
import com.evrovan.bizdev.crmnetwork.JordanResponse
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

class UserListPresenter2(
    var context: Context?,
    var view: UserListContract.View?
) : UserListContract.AbstractPresenter() {
    /**
     * Each field holds only the most recent job: calling the same method again overwrites it, so
     * onDestroy cancels only that latest one.
     */
    var loadDataJob: Job? = null
    var verifyUserJob: Job? = null
    var getKeyJob: Job? = null

    override fun getUserList() {
        loadDataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val userList: UserInfoListJordan = withContext(Dispatchers.IO) {
                    UserManagerUtils.getUserHistory();
                }
                if (userList != null) {
                    view?.showJordanUserList(userList)
                }
            } catch (e: Exception) {
                // Failures here are only printed, and the view is not told about them.
                e.printStackTrace()
            }
        }
    }

    override fun verifyUser(userInfo: UserInfoJordan?) {
        verifyUserJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: JordanResponse<*> = withContext(Dispatchers.IO) {
                    val param = JordanParam<GetAccountParam>()
                    param.body = GetAccountParam()
                    // Fills the request headers from userInfo before the call, so the account
                    // lookup is made for that user.
                    JordanParamUtil.buildHeaderForUser(param, userInfo)
                    CommonApiManager.getProvider(UserApiManagerV2::class.java).getAccountInfo(param)
                }
                // Success is judged only by the call returning without throwing, and the response
                // content is not read.
                view?.loginUser(userInfo)
            } catch (e: ApiException) {
                view?.loginError(userInfo, e.message)
            } catch (e: Exception) {
                view?.loginError(userInfo, e.message)
            }
        }
    }

    override fun getKey(userInfo: UserInfoJordan?) {

        getKeyJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: String = withContext(Dispatchers.IO) {
                    // When userInfo is null, a null user name is passed through as is.
                    CommonApiManager.getProvider(UserApiManagerV2::class.java).getkey(userInfo?.userName)
                }
                view?.updateUserKey(userInfo, response)
            } catch (e: ApiException) {
                view?.loginError(userInfo, e.message)
            } catch (e: Exception) {
                view?.loginError(userInfo, e.message)
            }
        }
    }

    override fun onDestroy() {
        this.context = null
        // The view is cleared before the cancels, so a cancelled coroutine that reaches a catch
        // Exception branch calls loginError on a null view and nothing happens.
        this.view = null

        loadDataJob?.cancel()
        verifyUserJob?.cancel()
        getKeyJob?.cancel()
    }
}
