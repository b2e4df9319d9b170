/*
 * Request nesting the new account budget under accountInfoType.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class UpdateAccountParam {

    public AccountInfoType accountInfoType; // 二层数据
    public static class AccountInfoType {
        public double budget; // 5000000.0
    }
}
