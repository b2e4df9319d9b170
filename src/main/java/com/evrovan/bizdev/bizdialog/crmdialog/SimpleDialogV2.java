/*
 * A two-button confirm dialog on the same bizdialog_simple layout as the one-button notice, with
 * cancel and the divider left visible. Setters store texts and the listener for onCreateView to
 * read, so they take effect only when set before the view is built. Neither button closes the
 * dialog: the listener has to, for example through AbstractBaseJordanDialog.safeDismiss.
 */
package com.evrovan.bizdev.bizdialog.crmdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.bizdialog.R;

/**
 * Confirm dialog: a message with a cancel and an OK button. The listener decides whether to
 * dismiss.
 */
public class SimpleDialogV2 extends AbstractBaseJordanDialog {

    private String content;
    private String cancelMsg;
    private String okMsg;
    /**
     * With no listener set, both buttons do nothing.
     */
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void cancel();

        void ok();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCancelMsg(String cancelMsg) {
        this.cancelMsg = cancelMsg;
    }

    public void setOkMsg(String okMsg) {
        this.okMsg = okMsg;
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BizSimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bizdialog_simple, container, false);
        ((TextView) root.findViewById(R.id.simple_dialog_content)).setText(content);
        TextView cancelBtn = root.findViewById(R.id.simple_dialog_cancel);
        TextView okBtn = root.findViewById(R.id.simple_dialog_ok);
        // Null texts keep the labels from the layout.
        if (cancelMsg != null) {
            cancelBtn.setText(cancelMsg);
        }
        if (okMsg != null) {
            okBtn.setText(okMsg);
        }
        // Cancel only notifies; unlike the one-button dialog, no dismiss follows, so a listener
        // that does nothing leaves the dialog open.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ok();
                }
            }
        });
        return root;
    }
}
