/*
 * status is a string, so success means matching "0"; failures is absent from successful replies
 * and stays null there.
 */
package com.evrovan.bizdev.crmnetwork;

import java.util.List;

/**
 * Jordan 接口的返回外层：成功 {"status":"0","data":{...}}，
 * 失败 {"status":"1","failures":[{"code":"6","message":"..."}]}
 */
public class JordanResponse<T> {

    public String status;

    public T data;

    public List<Failure> failures;

    public static class Failure {
        public String code;
        public String message;
    }
}
