/*
 * Getters only; a field left unset keeps the Java default, so success reads false and data null.
 */
package com.evrovan.bizdev.jordan.model;

/**
 * bizmobile 接口（升级检查、崩溃日志）的返回外层：{"success":true,"data":...}
 */
public class Result<T> {

    private boolean success;

    private T data;

    public boolean getSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
