/*
 * Wraps a list of account records and serializes it to one JSON object with Gson.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import com.google.gson.Gson;

import java.util.List;

public class UserInfoListJordan {

    public List<UserInfoJordan> userHistoryList;

    public String toJsonStr() {
        return new Gson().toJson(this);
    }
}
