/*
 * Holds the four callbacks for one API call and hands them to the package-level requestApi or
 * requestApiOnScope functions, which return the launched Job. The setters may be called in any
 * order before a request method. The lambdas are passed when a request method runs, so a setter
 * called later affects only later requests.
 */
package com.evrovan.bizdev.crmnetwork

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 可选择设置onRequest，onSuccess，onFail，onError闭包类
 * 不设置onRequest，默认请求结果为空
 */
class RequestWrapperV2<T> {
    /**
     * By default the request yields null and the other callbacks do nothing, so a wrapper with no
     * setters called can still run.
     */
    private var _onRequest: suspend () -> T? = { null }
    private var _onSuccess: (T) -> Unit = {}
    private var _onFail: (ApiException) -> Unit = {}
    private var _onError: (Exception) -> Unit = {}

    fun onRequest(request: suspend () -> T?) {
        _onRequest = request
    }

    fun onSuccess(onSuccess: (T) -> Unit) {
        _onSuccess = onSuccess
    }

    fun onFail(onFail: (ApiException) -> Unit) {
        _onFail = onFail
    }

    fun onError(onError: (Exception) -> Unit) {
        _onError = onError
    }

    /**
     * Runs the request with the configured callbacks.
     */
    fun requestApi(): Job =
        com.evrovan.bizdev.crmnetwork.requestApi(
            _onRequest, _onSuccess, _onFail, _onError
        )

    /**
     * Runs the request with the configured callbacks in the specified [scope].
     */
    fun requestApiOnScope(scope: CoroutineScope): Job =
        com.evrovan.bizdev.crmnetwork.requestApiOnScope(
            scope, _onRequest, _onSuccess, _onFail, _onError
        )

}
