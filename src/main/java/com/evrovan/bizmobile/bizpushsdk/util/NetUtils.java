/*
 * Sends one blocking form POST through the push client's shared OkHttp client, so its timeouts and
 * server rewrite apply, and returns the response body as text.
 */
package com.evrovan.bizmobile.bizpushsdk.util;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetUtils {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * 同步 POST 表单（"k=v&k2=v2"），返回响应体
     */
    public static String post(String url, String formBody) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(FORM, formBody)).build();
        Response response = OKPushClient.getInstance().getClient().newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            // Closing in finally frees the connection even when reading the body throws.
            response.close();
        }
    }
}
