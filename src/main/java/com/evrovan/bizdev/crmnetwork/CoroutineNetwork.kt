/*
 * Runs API calls in coroutines and routes each outcome to one of three callbacks. The launched
 * coroutine switches to the IO dispatcher for the request, then calls onSuccess with a non-null
 * result. An ApiException goes to onFail, and other failures go to onError. The check functions
 * turn Retrofit responses into a body, a null or a thrown ApiException. Calling them inside a
 * request block is how server-side failures reach onFail. The DSL entry points apply initBlock to
 * a new RequestWrapperV2 and pass the work to its methods.
 */
package com.evrovan.bizdev.crmnetwork

import android.util.Log
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * http请求
 */
fun <T : Any> requestApiDSL(initBlock: RequestWrapperV2<T>.() -> Unit) =
    RequestWrapperV2<T>().apply(initBlock).let { it.requestApi() }

/**
 * http请求
 * @param scope 请求执行的协程关联的上下文，可以传入androidx库中lifecycle.lifecycleScope等来限定生命周期
 */
@Suppress("unused")
fun <T : Any> requestApiOnScope(
    scope: CoroutineScope,
    initBlock: RequestWrapperV2<T>.() -> Unit
) = RequestWrapperV2<T>().apply(initBlock).let { it.requestApiOnScope(scope) }

/**
 * http请求，扩展写法：scope.requestApiOnScope { ... }
 */
@JvmName("requestApiOnThisScope")
fun <T : Any> CoroutineScope.requestApiOnScope(initBlock: RequestWrapperV2<T>.() -> Unit): Job =
    requestApiOnScope(this, initBlock)


/**
 * 真正发起请求
 * @param request 挂起函数，可拿到网络请求结果
 * @param onSuccess 成功回调 失败状态见[onFail]
 * @param onFail api返回错误操作试试回调（接口拿到数据但是success字段为false时）
 * @param onError 网络发生错误回调 -其他异常情况均在此回调中处理
 */
internal fun <T : Any> requestApi(
    request: (suspend () -> T?),
    onSuccess: (T) -> Unit = {},
    onFail: ((ApiException) -> Unit) = {},
    onError: (Exception) -> Unit = {}
): Job {
    // A fresh scope is made per call and is bound to no lifecycle, so only cancelling the returned
    // Job stops it. Callbacks run on the main dispatcher.
    val scope = CoroutineScope(Dispatchers.Main)
    return scope.launch {
        try {
            // A null result from the request calls no callback at all.
            withContext(Dispatchers.IO) { request.invoke() }?.let(onSuccess)
        } catch (e: CancellationException) {
            // Cancelling the Job is rethrown here, so a cancelled request calls no callback.
            Log.e("crm_network", "CancellationException")
            // If the coroutine is still active, the CancellationException came from inside the
            // request, and it is passed to onError unchanged.
            ensureActive()
            onError.invoke(e)
        } catch (e: IOException) {
            Log.e("crm_network", "IOException")
            // The original IOException is replaced by a generic error, so the caller cannot see
            // its cause.
            onError.invoke(netErrorException())
        } catch (e: ApiException) {
            // Because of the catch order, an ApiException thrown by the check functions reaches
            // onFail, not the generic Exception branch.
            onFail.invoke(e)
        } catch (e: Exception) {
            Log.e("crm_network", "other Exception")
            onError.invoke(e)
        }
    }
}


/**
 * 真正发起请求
 * @param scope 请求执行的协程作用域
 * @param request 挂起函数，可拿到网络请求结果
 * @param onSuccess 成功回调 失败状态见[onFail]
 * @param onFail api返回错误操作试试回调（接口拿到数据但是success字段为false时）
 * @param onError 网络发生错误回调 -其他异常情况均在此回调中处理
 */
internal fun <T : Any> requestApiOnScope(
    scope: CoroutineScope,
    request: (suspend () -> T?),
    onSuccess: (T) -> Unit = {},
    onFail: ((ApiException) -> Unit) = {},
    onError: (Exception) -> Unit = {}
): Job {
    // The coroutine inherits the given scope's dispatcher and lifetime, so callbacks run on that
    // dispatcher.
    return scope.launch {
        try {
            withContext(Dispatchers.IO) { request.invoke() }?.let(onSuccess)
        } catch (e: CancellationException) {
            Log.e("crm_network", "CancellationException")
            // In this variant cancellation of the scope is rethrown; every other non-API failure
            // reaches onError as the same generic network error.
            ensureActive()
            onError.invoke(netErrorException())
        } catch (e: IOException) {
            Log.e("crm_network", "IOException")
            onError.invoke(netErrorException())
        } catch (e: ApiException) {
            onFail.invoke(e)
        } catch (e: Exception) {
            Log.e("crm_network", "other Exception")
            onError.invoke(netErrorException())
        }
    }
}

/**
 * 网络请求出错
 */
private fun netErrorException(): Exception {
    return Exception("网络请求异常")
}

/**
 * A successful response returns its body, which may be null. A 404 or 500 throws, and any other
 * error code such as 401 yields null.
 */
fun <T> checkResult(
    result: Response<T>
): T? {
    return if (result.isSuccessful) {
        result.body()
    } else {
        when (result.code()) {
            404 -> throw ApiException(404, "Not Found")
            500 -> throw ApiException(500, "Internal Server Error")
            else -> null
        }
    }
}

/**
 * An HTTP failure throws with the status code and message. A body with success false throws with
 * its errorCode and errorMsg. A missing body returns null.
 */
fun <T> checkApiResult(apiResponse: Response<ApiResult<T>>): ApiResult<T>? {
    if (!apiResponse.isSuccessful) {
        throw ApiException(apiResponse.code(), apiResponse.message())
    }
    val result = apiResponse.body()
    if (result != null) {
        if (result.success) {
            return result
        }
        throw ApiException(result.errorCode, result.errorMsg)
    }
    return null
}

fun <T> checkJordanResponse(apiResponse: Response<JordanResponse<T>>): JordanResponse<T>? {
    if (!apiResponse.isSuccessful) {
        throw ApiException(apiResponse.code(), "网络请求失败")
    }
    val response = apiResponse.body()
    if (response != null) {
        // Only status "0" counts as success, and a null status simply fails this comparison. For
        // example, status "1" with an empty failures list throws a 500 generic error.
        if ("0" == response.status) {
            return response
        }
        if (!response.failures.isNullOrEmpty()) {
            throw parseFailures(response)
        }
        throw ApiException(500, "系统异常，请稍后重试")
    }
    return null
}

private fun <T> parseFailures(apiResult: JordanResponse<T>): ApiException {
    // Only the first failure is reported. Code 3 gets a generic message, while other codes keep
    // the server's message.
    val detail = apiResult.failures[0]
    return if (detail.code.toInt() == 3) {
        ApiException(detail.code.toInt(), "系统异常，请稍后重试")
    } else ApiException(detail.code.toInt(), detail.message)
}
