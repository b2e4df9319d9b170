// Stand-in for the Huawei SDK's ApiException (thrown by HmsInstanceId.getToken); not the vendor's code.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
