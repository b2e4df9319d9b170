/*
 * Shows a full-width update prompt inflated from a layout, with a scrollable message, an update
 * button and an optional cancel button. Callers configure it through the chained setters
 * setContent, setOnClick and setCanCancel, which only store values. initView reads those values
 * when onCreate runs on the first show, so they must be set before showing. Both buttons dismiss
 * the dialog, and only the update button then forwards its click to the stored listener.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

@Deprecated
public class BGAUpdateDialog extends Dialog {

    private TextView tvContent;
    private CharSequence content;
    private View.OnClickListener listener;
    private View contentView;
    private TextView btnUpdate;
    private boolean canCancel;

    public BGAUpdateDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(getContext(), R.layout.layout_update, null);
        initView(contentView);
        setContentView(contentView);
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Stretches the window to the full display width in pixels (for example 1080 on a
        // 1080-pixel-wide screen) in place of the theme's dialog width.
        int width = dm.widthPixels;//屏幕宽
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
        // The back key and taps outside never close the dialog, so the buttons are the only way
        // out for the user.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView(View rootView) {
        tvContent = rootView.findViewById(R.id.tv_content);
        // Lets long release text scroll inside the text view instead of growing the dialog.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        // When no content was set, the text from the layout stays.
        if (content != null) {
            tvContent.setText(content);
        }

        TextView cancelBtn = rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnUpdate = rootView.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the listener gets the update button as
                // its view.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });


        // canCancel defaults to false, so without setCanCancel(true) the cancel button is removed
        // and the update button's weight is raised to 2 to take up the row. The cast requires
        // btn_update's parent in the layout to be a LinearLayout.
        if (!canCancel) {
            cancelBtn.setVisibility(View.GONE);

            LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)btnUpdate.getLayoutParams();
            btnParams.weight = 2;
            btnUpdate.setLayoutParams(btnParams );
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public BGAUpdateDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public BGAUpdateDialog setOnClick(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BGAUpdateDialog setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }
}
