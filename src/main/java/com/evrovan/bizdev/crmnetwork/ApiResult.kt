/*
 * Plain mutable holder filled by the JSON converter; keys missing from a reply leave false, 0 or
 * null.
 */
package com.evrovan.bizdev.crmnetwork

/**
 * accessToken 类与统计接口的返回外层：{"success":true,"errorCode":0,"errorMsg":"","data":...}
 */
class ApiResult<T> {
    var success: Boolean = false
    var errorCode: Int = 0
    var errorMsg: String? = null
    var data: T? = null
}
