/*
 * Carries one search string, userInfo, as the parameter for a user lookup.
 */
package com.evrovan.bizdev.jordan.model.user;

public class SearchUserParam {
    public String userInfo;
}
