// Stand-in for the Huawei push SDK's HmsInstanceId (members the push module calls); not the vendor's code.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private static final String TOKEN = "hms-" + UUID.randomUUID();

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Hands back this device's push token. */
    public String getToken(String appId, String scope) throws ApiException {
        return TOKEN;
    }
}
