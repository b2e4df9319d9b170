/*
 * Extends ProgressDialog with two helpers: showDownloadDialog sets up and shows a determinate bar,
 * and setContent later updates the progress value and the message together.
 */
package com.evrovan.bizdev.jordan.common;

import android.app.ProgressDialog;
import android.content.Context;

@Deprecated
public class MyDownloadDialog extends ProgressDialog{

    public MyDownloadDialog(Context context) {
        super(context);
    }

    public MyDownloadDialog(Context context, int i) {
        super(context, i);
    }

    public void setContent(int progress, String str) {

        setProgress(progress);
        setMessage(str);
    }

    public void showDownloadDialog(String title, String msg, boolean flag){
        setTitle(title);
        setMessage(msg);
        setCancelable(flag);
        // Style 1 is ProgressDialog's horizontal bar, and the empty number format hides the count
        // text.
        setProgressStyle(1);
        setProgressNumberFormat("");
        setIndeterminate(false);
        show();
    }

}
