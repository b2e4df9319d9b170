/*
 * Shows the login activity's debug account dialog under the tag debug_account_list when the button
 * is clicked, and does nothing while that dialog field is still null.
 */
package com.evrovan.bizdev.jordan.page.login;

import android.view.View;

import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;

class DebugAccountButtonListener implements View.OnClickListener {
    final LoginActivityV2 activity;

    DebugAccountButtonListener(LoginActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.debugAccountDialog != null) {
            DialogUtilsV2.safeShow(activity.debugAccountDialog, activity.getSupportFragmentManager(), "debug_account_list");
        }
    }
}
