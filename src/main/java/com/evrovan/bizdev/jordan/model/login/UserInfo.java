/*
 * Profile of a user, including access token and front-end app name, version and URL, serialized to
 * JSON with Gson by toJsonStr.
 */
package com.evrovan.bizdev.jordan.model.login;

import com.google.gson.Gson;

public class UserInfo {

    public String uid;
    public String userEmail;
    public String userNo;
    public String userName;
    public String passwordSafe;
    public String deptFullPathNames;
    public String userGroup;
    public String avatar;
    public String accessToken;
    public String blackFuncCode;

    public String feApp;
    public String feVersion;
    public String feUrl;

    public String toJsonStr() {
        return new Gson().toJson(this);
    }

}
