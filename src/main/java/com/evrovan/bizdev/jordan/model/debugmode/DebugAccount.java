/*
 * Holds one debug account's name, password and display title.
 */
package com.evrovan.bizdev.jordan.model.debugmode;

public class DebugAccount {
    public String accountName; // 账户名
    public String password; // 密码
    public String title; // 标题
}
