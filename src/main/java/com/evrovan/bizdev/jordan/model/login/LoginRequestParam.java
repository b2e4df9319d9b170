/*
 * Login request with the user's email and password.
 */
package com.evrovan.bizdev.jordan.model.login;

public class LoginRequestParam {

    public String userEmail;
    public String userPwd;
}
