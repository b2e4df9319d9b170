/*
 * Login response pairing the user's email with an access token.
 */
package com.evrovan.bizdev.jordan.model.login;

public class LoginResult {

    public String userEmail;
    public String accessToken;


}
