/*
 * Static helpers for showing and sizing DialogFragment instances. safeShow hands any
 * AbstractBaseJordanDialog to that dialog's own safeShow. Other dialogs are shown only when a
 * fragment manager, the dialog and a non-empty tag are all present and no added fragment already
 * holds that tag. jordanDropDown must run after the dialog and its view exist, because it
 * stretches the window and then resizes a placeholder view inside the dialog's layout.
 */
package com.evrovan.bizdev.jordan.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialog;
import com.evrovan.bizdev.jordan.R;

public class DialogUtilsV2 {

    public static SimpleDialog getSimpleDialog() {
        return SimpleDialog.newInstance();
    }

    /**
     * Needs getDialog() and getView() to be non-null, so call it once the fragment's dialog and
     * view are created. The placeholder view must sit in a LinearLayout, because its layout params
     * are cast to LinearLayout.LayoutParams before paddingHeight is applied as its height in
     * pixels.
     */
    public static void jordanDropDown(DialogFragment rawDialog, int paddingHeight) {
        Dialog dialog = rawDialog.getDialog();
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(wlp);

        View v = rawDialog.getView();
        v = v.findViewById(R.id.placeholder_view);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.height = paddingHeight;
        v.setLayoutParams(lp);
    }

    public static <T extends DialogFragment> void safeShow(T dialog, FragmentManager fragmentManager, String tag) {
        // The subclass check runs before the null and tag checks, so a base dialog with a null
        // manager or empty tag is still passed to its own safeShow.
        if (dialog instanceof AbstractBaseJordanDialog) {
            safeShowJordanDialog((AbstractBaseJordanDialog) dialog, fragmentManager, tag);
            return;
        }
        if (fragmentManager == null || dialog == null) {
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        // Any exception thrown while looking up the tag or showing is swallowed, and the dialog
        // simply stays unshown.
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                dialog.show(fragmentManager, tag);
            } else {
                // A fragment that exists under the tag but is not added does not block a new show;
                // only an added one does.
                boolean isInTag = fragment.isAdded();
                if (!isInTag) {//避免多次添加dialog fragment
                    dialog.show(fragmentManager, tag);
                }
            }
        } catch (Exception e) {
        }
    }

    // AbstractBaseJordanDialog 自行处理安全展示
    private static void safeShowJordanDialog(AbstractBaseJordanDialog dialog, FragmentManager fragmentManager, String tag) {
        dialog.safeShow(fragmentManager, tag);
    }


}
