/*
 * Dialog that shows a single message centered in its window, using a preset progress style unless
 * a theme is given.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

/**
 * 通用进度对话框
 */
public class MyProgressDialog extends Dialog {


    private TextView tvMsg;

    public MyProgressDialog(Context context, String message) {
        this(context, R.style.dialog_progress_customized, message);
    }

    public MyProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        setContentView(R.layout.dialog_progess);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // setContentView has to come first, otherwise tv_msg is not found, tvMsg stays null and
        // setMessage leaves the text unset.
        tvMsg = findViewById(R.id.tv_msg);
        setMessage(message);
    }

    public void setMessage(String msg) {
        if(tvMsg != null) {
            tvMsg.setText(msg);
        }
    }
}
