/*
 * Generic server reply envelope: a success flag, an error code and message, and an untyped
 * payload.
 */
package com.evrovan.bizmobile.bizpushsdk.entity;

public class BizMobileRes {
    /** 请求是否正常 */
    public boolean success;

    /** 错误码 */
    public int errorCode;

    /** 错误信息 */
    public String errorMsg;

    /** 具体业务数据 */
    public Object data;
}
