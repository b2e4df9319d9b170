/*
 * Holds one account record with credentials, type, key, company, id and captcha fields, and offers
 * Gson JSON output, a name-only comparison and a field-by-field copy.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import com.google.gson.Gson;
import com.evrovan.bizdev.jordan.utils.StringUtils;

public class UserInfoJordan {

    public String password;
    public Integer userType;
    public String userName;
    public String userKey;
    public String userCompany;
    public Long userId;
    public String userNameExtra;
    public String agentType;
    public Boolean operable;
    public String captchaRaw;
    public String captchaTarget;

    public String toJsonStr() {
        return new Gson().toJson(this);
    }


    /**
     * Compares only userName: false for a null argument or one whose userName is empty, even if
     * this record's name is empty too.
     */
    public boolean sameAs(UserInfoJordan item) {
        if (item == null) {
            return false;
        }
        if (StringUtils.isEmpty(item.userName)) {
            return false;
        }
        return item.userName.equals(userName);
    }

    /**
     * Shallow copy: every field is assigned directly, so both records share the same immutable
     * String and wrapper objects.
     */
    public UserInfoJordan copy() {
        UserInfoJordan item = new UserInfoJordan();
        item.userType = userType;
        item.userName = userName;
        item.password = password;
        item.userKey = userKey;
        item.userCompany = userCompany;
        item.userId = userId;
        item.userNameExtra = userNameExtra;
        item.agentType = agentType;
        item.operable = operable;
        item.captchaRaw = captchaRaw;
        item.captchaTarget = captchaTarget;
        return item;
    }

    @Override
    public String toString() {
        return "username:" + userName + " extra: " + userNameExtra;
    }
}
