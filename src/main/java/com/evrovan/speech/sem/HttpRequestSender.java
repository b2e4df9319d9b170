/*
 * Sends one semantic query to a fixed endpoint and wraps the outcome in a SemResponse. send builds
 * a form-style query string from the constructor's settings, the static coordinates in
 * CustomizeSetting and the request text. It encrypts the string with the key from AesUtil2,
 * Base64-encodes it and POSTs it as the body, with the encrypt flag as a URL parameter. A 200
 * reply is read as UTF-8 and marked succeeded; any other status or any exception yields a failed
 * response with a negative error code.
 */
package com.evrovan.speech.sem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.AesUtil2;
import com.evrovan.speech.utils.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class HttpRequestSender implements RequestSender {

    private final String url;
    private final Context context;
    private final String appId;
    private final String accessKey;
    private final String city;
    private final int clearHistory;
    private final String packageName;
    private final String imei;
    private final String startTime;
    private final String lastIntent;

    /**
     * The constructor always sets 1, and send appends it as the encrypt URL parameter.
     */
    private final int encryptFlag;// 加密标志位,默认加密

    /**
     * Shared by all instances: 20 s to connect and 8 s between reads, both applied in
     * openConnection.
     */
    private static int connectTimeout = 20 * 1000;
    private static int readTimeout = 8 * 1000;

    public HttpRequestSender(String url,
                             Context context,
                             String appId,
                             String accessKey,
                             String cityName,
                             int clearHistory,
                             String packageName,
                             String imei,
                             String startTime,
                             String lastIntent) {
        this.url = url;
        this.context = context;
        this.appId = appId;
        this.accessKey = accessKey;
        this.city = cityName;
        this.clearHistory = clearHistory;
        this.packageName = packageName;
        this.imei = imei;
        this.startTime = startTime;
        this.encryptFlag = 1;
        this.lastIntent = lastIntent;
    }

    /**
     * Reads the whole stream into a string in 5000-char chunks, stops when read reports end of
     * stream, then closes the reader.
     */
    private String readStream(InputStream inputStream, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
        char[] buff = new char[5000];
        while (true) {
            int read = inputStreamReader.read(buff);
            if (read <= 0) {
                break;
            }
            sb.append(buff, 0, read);
        }
        inputStreamReader.close();
        return sb.toString();
    }

    private String buildQuery(String text) throws UnsupportedEncodingException {
        // Locale.US keeps %f printing a dot, and %f prints six decimals, so a latitude of 39.92
        // becomes lat=39.920000.
        String formatStr = "appid=%s&accessKey=%s&imei_no=%s&clearHistory=%d&" +
                "city=%s&lat=%f&lon=%f&packageName=%s&text=%s&startTime=%s&lastIntent=%s";
        // city and lastIntent go through String.valueOf before encoding, so a null becomes the
        // text null instead of throwing; text is already non-empty when send calls this.
        String uriSuffix = String
                .format(Locale.US, formatStr, appId, accessKey, imei, clearHistory,
                        URLEncoder.encode(String.valueOf(city), "utf-8"), CustomizeSetting.getLatitude(),
                        CustomizeSetting.getLongitude(),
                        packageName, URLEncoder.encode(text, "utf-8"), startTime,
                        URLEncoder.encode(String.valueOf(lastIntent), "utf-8"));

        return uriSuffix;
    }

    private HttpURLConnection openConnection(URL httpUrl) throws IOException {
        HttpURLConnection newConnection = (HttpURLConnection) httpUrl
                .openConnection();
        // Redirects are not followed, so a 3xx reply surfaces as its status code and send treats
        // it as a failure. connect() runs here, and send writes the body afterwards through
        // getOutputStream.
        newConnection.setDoOutput(true);
        newConnection.setDoInput(true);
        newConnection.setRequestMethod("POST");
        newConnection.setConnectTimeout(connectTimeout);
        newConnection.setReadTimeout(readTimeout);
        newConnection.setUseCaches(false);
        newConnection.setInstanceFollowRedirects(false);
        newConnection.connect();
        return newConnection;
    }

    @Override
    public SemResponse send(SemRequest request) {
        int responseCode = -1;
        int errorCode = -1;
        String semContent = "";
        Exception exception = null;
        boolean succeeded = false;

        if (request == null || TextUtils.isEmpty(request.getText())) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            String uriSuffix = buildQuery(request.getText());
            // the access key is masked so it does not end up in the log
            LogUtil.log("startTime:" + startTime + ",uriSuffix:"
                    + (TextUtils.isEmpty(accessKey) ? uriSuffix : uriSuffix.replace(accessKey, "***")));
            byte[] aesKey = AesUtil2.getAesKey();
            // The UTF-8 bytes of the query are encrypted, and NO_WRAP on the next step keeps the
            // Base64 body free of line breaks.
            byte[] uriBytes = AesUtil2.encrypt(uriSuffix.getBytes("utf-8"), aesKey);
            // Base64 No_WRAP
            String encStr = Base64.encodeToString(uriBytes, Base64.NO_WRAP);
            LogUtil.log("encStr:" + encStr + ", len:" + encStr.length());
            // With encryptFlag 1 this yields the endpoint followed by ?encrypt=1; the query itself
            // travels only in the encrypted body.
            String posturl = String.format("%s?encrypt=%d", url, encryptFlag);
            LogUtil.log("startTime:" + startTime + ",posturl:" + posturl);

            URL httpUrl = new URL(posturl);
            connection = openConnection(httpUrl);
            DataOutputStream dataOutputStream = new DataOutputStream(
                    connection.getOutputStream());
            // Base64 output is ASCII, so the platform-default charset used by getBytes does not
            // change these bytes.
            dataOutputStream.write(encStr.getBytes());
            dataOutputStream.flush();
            dataOutputStream.close();
            responseCode = connection.getResponseCode();

            LogUtil.log("response status:" + responseCode);

            // Only exactly 200 counts as success; any other status, including other 2xx codes, is
            // reported as -301.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                semContent = readStream(inputStream, "utf-8");
                inputStream.close();
                succeeded = true;
            } else {
                errorCode = -301;
            }
        } catch (Exception e) {
            exception = e;
            errorCode = -302;
        } finally {
            // Runs on every path, including exceptions, so the connection is released before the
            // response is built.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new SemResponse(succeeded, semContent, responseCode, errorCode, exception);
    }
}
