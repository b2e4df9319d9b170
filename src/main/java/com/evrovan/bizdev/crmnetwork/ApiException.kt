package com.evrovan.bizdev.crmnetwork

/**
 * 接口返回的业务错误（服务端拿到请求但未成功处理）
 * Not an IOException: requestApi catches IOException first, and an API failure must reach onFail.
 */
class ApiException(val code: Int, message: String?) : Exception(message) {

    /**
     * 错误码，Java 调用方读取此值
     */
    val statusCode: Int
        get() = code
}
