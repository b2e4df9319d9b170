/*
 * Stands in for three ContentResolver.query overloads so that contacts and media reads pass
 * through privacy checks. A URI containing the contacts authority is gated by
 * Utils.isEnableInvokeSystemApi, and the real query runs only when that allows it. Each gated call
 * is reported with handlePrivacyAPICall, together with whether the query ran, the foreground state
 * and a text description of the query. External image or video URIs are reported as an event and
 * then queried normally, and every other URI passes straight through.
 */
package com.tencent.qmethod.protection.monitor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import com.tencent.qmethod.protection.core.PrivacyAPICallManager;
import com.tencent.qmethod.protection.core.Utils;

import java.util.HashMap;

public class ContactsMonitor {

    private static final String TAG = "ContactsMonitor";
    private static final String CONTACTS = "com.android.contacts";

    /**
     * A blocked contacts query returns null without querying, so callers must handle a null
     * cursor. The foreground state is read once, so the gate and the report see the same value.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        String strUri = uri.toString();
        // This is a plain substring match on the whole URI string, so the authority counts
        // wherever it appears, including in the path or the query.
        if (strUri.contains(CONTACTS)) {
            boolean isInvoke = false;
            Cursor cursor = null;
            boolean isAppForeground = Utils.isAppOnForeground();
            HashMap<String, String> extra = getReportParam(uri, projection, isAppForeground);
            if (Utils.isEnableInvokeSystemApi("privacy_p_contacts", "query(U[SS[SS)", isAppForeground)) {
                isInvoke = true;
                cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            // The report is sent whether or not the query ran, and isInvoke tells which.
            PrivacyAPICallManager.handlePrivacyAPICall("privacy_p_contacts", "query(U[SS[SS)",
                isInvoke, extra);
            return cursor;
        }

        if (isQueryMediaFiles(strUri)) {
            // The media read is only reported, never blocked.
            PrivacyAPICallManager.handlePrivacyEventReport("B1-3", "B1-2-7", "");
        }

        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Same flow as the six-argument form. Its own signature string "query(U[SS[SSC)" lets the gate
     * and the report tell the overloads apart. The cancellation signal goes only to the real
     * query.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs,
                               String sortOrder, CancellationSignal cancellationSignal) {
        String strUri = uri.toString();
        if (strUri.contains(CONTACTS)) {
            boolean isInvoke = false;
            boolean isAppForeground = Utils.isAppOnForeground();
            HashMap<String, String> extra = getReportParam(uri, projection, isAppForeground);
            Cursor cursor = null;
            if (Utils.isEnableInvokeSystemApi("privacy_p_contacts", "query(U[SS[SSC)", isAppForeground)) {
                isInvoke = true;
                cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            }
            PrivacyAPICallManager.handlePrivacyAPICall("privacy_p_contacts", "query(U[SS[SSC)",
                isInvoke, extra);
            return cursor;
        }

        if (isQueryMediaFiles(strUri)) {
            PrivacyAPICallManager.handlePrivacyEventReport("B1-3", "B1-2-7", "");
        }
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * In this Bundle form only the uri and projection reach the report, not queryArgs.
     */
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, Bundle queryArgs,
                               CancellationSignal cancellationSignal) {
        String strUri = uri.toString();
        if (strUri.contains(CONTACTS)) {
            boolean isInvoke = false;
            boolean isAppForeground = Utils.isAppOnForeground();
            HashMap<String, String> extra = getReportParam(uri, projection, isAppForeground);
            Cursor cursor = null;
            if (Utils.isEnableInvokeSystemApi("privacy_p_contacts", "query(U[SBC)", isAppForeground)) {
                isInvoke = true;
                cursor = contentResolver.query(uri, projection, queryArgs, cancellationSignal);
            }
            PrivacyAPICallManager.handlePrivacyAPICall("privacy_p_contacts", "query(U[SBC)",
                isInvoke, extra);
            return cursor;
        }

        if (isQueryMediaFiles(strUri)) {
            PrivacyAPICallManager.handlePrivacyEventReport("B1-3", "B1-2-7", "");
        }
        return contentResolver.query(uri, projection, queryArgs, cancellationSignal);
    }

    private static HashMap<String, String> getReportParam(Uri uri, String[] projection, boolean isAppForeground) {
        // Capacity 2 matches the two keys put below.
        HashMap<String, String> extra = new HashMap<>(2);
        extra.put("is_foreground", Utils.booleanToString(isAppForeground));
        extra.put("query", convertUriToString(uri, projection));
        return extra;
    }

    private static String convertUriToString(Uri uri, String[] projection) {
        StringBuilder sb = new StringBuilder();
        sb.append("query:").append(uri.getQuery())
            .append(".path:").append(uri.getPath())
            .append("\n")
            .append("URI-String:").append(uri.toString())
            .append("\n");
        if (projection != null && projection.length != 0) {
            for (String pro : projection) {
                sb.append(pro).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * A substring test, so URIs under these external base URIs, such as one with an item id
     * appended, also match, while internal-storage media URIs do not.
     */
    private static boolean isQueryMediaFiles(String uri) {
        return uri.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
            || uri.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
    }
}
