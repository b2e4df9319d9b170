package com.evrovan.bizdev.bizdialog;

import android.content.DialogInterface;
import android.os.Handler;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: showing never adds the dialog twice or crashes on a saved state, and
 * dismissing works at any time, even before a requested show has taken place (the dialog then
 * closes as soon as it starts).
 */
public abstract class AbstractBaseJordanDialog extends DialogFragment {

    private boolean dismissRequested = false;
    private boolean showRequested = false;

    public void safeShow(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || showRequested || isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            return;
        }
        dismissRequested = false;
        try {
            show(fragmentManager, tag);
            showRequested = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses after delayMs on the handler; at once when delayMs <= 0 or there is no handler.
     */
    public static void safeDismiss(final DialogFragment dialog, Handler handler, long delayMs) {
        if (dialog == null) {
            return;
        }
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (dialog instanceof AbstractBaseJordanDialog) {
                    ((AbstractBaseJordanDialog) dialog).dismissRequested = true;
                    ((AbstractBaseJordanDialog) dialog).showRequested = false;
                }
                try {
                    dialog.dismissAllowingStateLoss();
                } catch (Exception ignored) {
                    // never shown: nothing to remove
                }
            }
        };
        if (delayMs <= 0 || handler == null) {
            dismiss.run();
        } else {
            handler.postDelayed(dismiss, delayMs);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showRequested = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dismissRequested) {
            dismissAllowingStateLoss();
        }
    }
}
