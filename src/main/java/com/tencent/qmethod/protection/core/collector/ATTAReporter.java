/*
 * Builds a batch JSON envelope around a caller's array of records and POSTs it as UTF-8 plain text
 * to a key-value report endpoint. doPostBatchReport wraps the array with this instance's id and
 * token, picks the target URL, and hands the serialized string to doPost. doPost opens the
 * connection, writes the body, reads the response status, then closes the streams and disconnects.
 * Failures at every step are logged and swallowed, so callers get neither a result nor an
 * exception.
 */
package com.tencent.qmethod.protection.core.collector;

import com.tencent.qmethod.protection.core.PLog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATTAReporter {

	private static final String TAG = "CollectAppInfo.ATTAReporter";

	/**
	 * KV上报url。
	 */
	public static final String ATTA_URL = "https://report.example/kv";

	private static final String VAL_METHOD_POST = "POST";
	public static final String VAL_TEXT_PLAIN_CHARSET_UTF_8 = "text/plain;charset=UTF-8";
	public static final String BATCH_REPORT = "batch-report";
	public static final String ATTA_TYPE = "Atta-Type";
	public static final String KEY_CONTENT_TYPE = "Content-Type";
	public static final String KEY_CONTENT_LENGTH = "Content-Length";

	/**
	 * Milliseconds: 5 * 60 * 1000 = 300000. doPost uses it only as the connect timeout.
	 */
	public static final int ATTA_SET_REPORT_TIMEOUT_FAIL = 5 * 60 * 1000; // 上报 5 分钟超时

	public static final String KEY_ATTA_ID = "attaid";
	public static final String KEY_TOKEN = "token";

	public static final String KEY_TYPE = "type";
	public static final String KEY_VERSION = "version";
	public static final String KEY_DATA = "datas";
	public static final String VAL_BATCH = "batch";
	private static final String VAL_VERSION_DEFAULT = "v1.0.0";

	/**
	 * attaId and token are fixed in the constructor and copied into every batch message; neither
	 * is checked for null.
	 */
	private final String attaId;
	private final String token;

	public ATTAReporter(String attaId, String token) {
		this.attaId = attaId;
		this.token = token;
	}

	/**
	 * A null array is logged and skipped, but an empty array is still sent. A JSONException while
	 * building the envelope is caught here.
	 */
	public final void doPostBatchReport(JSONArray datas) {
		if (datas == null) {
			PLog.d(TAG, "doPostBatchReport data is null");
			return;
		}
		JSONObject msg = new JSONObject();

		try {
			msg.put(KEY_ATTA_ID, attaId);
			msg.put(KEY_TOKEN, token);
			msg.put(KEY_TYPE, VAL_BATCH);
			msg.put(KEY_VERSION, VAL_VERSION_DEFAULT);
			msg.put(KEY_DATA, datas);
			// the "jordan.server" setting, when set, takes the place of the report host
			String server = System.getProperty("jordan.server");
			doPost(server == null || server.isEmpty() ? ATTA_URL : ATTA_URL.replaceFirst("^https?://[^/]+", server), msg.toString());
		} catch (JSONException e) {
			PLog.e(TAG, "doPostBatchReport error", e);
		}
	}

	private void doPost(String url, String msg) {
		// the message carries the token, so only its length is logged
		PLog.d(TAG, "Req " + url + " msg length " + msg.length());
		byte[] data;
		try {
			data = msg.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// With no UTF-8 support the body becomes empty, and Content-Length is then sent as
			// "0".
			data = new byte[0];
		}
		HttpURLConnection connection = null;
		OutputStream output = null;
		InputStream response = null;


		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(VAL_METHOD_POST);
			connection.setConnectTimeout(ATTA_SET_REPORT_TIMEOUT_FAIL);
			connection.setDoOutput(true);

			// set http header
			connection.setRequestProperty(ATTA_TYPE, BATCH_REPORT);
			connection.setRequestProperty(KEY_CONTENT_TYPE, VAL_TEXT_PLAIN_CHARSET_UTF_8);

			int dataLength = data.length;
			// The header holds the byte count, not msg.length(), because multi-byte UTF-8
			// characters make the two differ. It must be set before getOutputStream, since headers
			// cannot change once the connection is open.
			connection.setRequestProperty(KEY_CONTENT_LENGTH, String.valueOf(dataLength));

			output = connection.getOutputStream();
			output.write(data);
			output.flush();

			// Reading the input stream completes the request. For an HTTP error status it throws
			// IOException into the catch, so the code and message below are logged only for
			// successful responses.
			response = connection.getInputStream();

			int resultCode = connection.getResponseCode();
			String resultMessage = connection.getResponseMessage();
			PLog.d(TAG, "code = " + resultCode + ", resp=" + resultMessage);
		} catch (Exception e) {
			PLog.e(TAG, "doPost error", e);
		} finally {
			// Each close goes through closeQuietly, so one failing close does not skip the other
			// or the disconnect.
			closeQuietly(output);
			closeQuietly(response);
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	private void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			PLog.e(TAG, "closeQuietly error", e);
		}
	}


}
