/*
 * A dialog fragment that inflates the loading layout in a transparent full-screen style; back
 * presses and outside taps cannot cancel it.
 */
package com.evrovan.bizdev.jordan.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.jordan.R;

/**
 * Modal spinner shown while a request runs; only the caller closes it (safeDismiss).
 */
public class JordanLoadingDialog extends AbstractBaseJordanDialog {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment reads the style when it builds its dialog, which
        // happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_jordan_loading, container, false);
    }
}
