/*
 * A one-button notice on the shared bizdialog_simple layout. The setters only store strings and a
 * listener in fields, and onCreateView reads them when the view is built, so values set after that
 * do not show. Tapping OK calls the listener first and then closes the dialog.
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
 * Notice dialog: a message with one OK button, which notifies the listener and closes the dialog.
 */
public class SimpleDialogV1 extends AbstractBaseJordanDialog {

    private String content;
    private String okMsg;
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void ok();
    }

    public void setContent(String content) {
        this.content = content;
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
        // setStyle has to run here, before the DialogFragment creates its Dialog, for the no-title
        // style to apply.
        setStyle(STYLE_NO_TITLE, R.style.BizSimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bizdialog_simple, container, false);
        ((TextView) root.findViewById(R.id.simple_dialog_content)).setText(content);
        // The confirm dialog uses the same layout with both buttons; hiding cancel and its divider
        // leaves OK alone.
        root.findViewById(R.id.simple_dialog_cancel).setVisibility(View.GONE);
        root.findViewById(R.id.simple_dialog_divider).setVisibility(View.GONE);
        TextView okBtn = root.findViewById(R.id.simple_dialog_ok);
        // A null okMsg keeps the button text from the layout.
        if (okMsg != null) {
            okBtn.setText(okMsg);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ok();
                }
                // Allowing state loss keeps a tap that comes after the state was saved from
                // throwing; the base onDismiss then clears its show flag, so safeShow can show
                // this dialog again.
                dismissAllowingStateLoss();
            }
        });
        return root;
    }
}
