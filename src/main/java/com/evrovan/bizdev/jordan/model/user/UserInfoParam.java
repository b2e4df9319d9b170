/*
 * Carries one email address, userEmail, as the parameter for a user-info request.
 */
package com.evrovan.bizdev.jordan.model.user;

public class UserInfoParam {
    public String userEmail;
}
