/*
 * Fills the login form from an account picked in the debug account dialog. The account name goes
 * into the user name field, and the password field gets the account's password, or a fixed
 * fallback string when that password is empty.
 */
package com.evrovan.bizdev.jordan.page.login;

import com.evrovan.bizdev.jordan.model.debugmode.DebugAccount;
import com.evrovan.bizdev.jordan.page.debugmode.DebugAccountDialog;
import com.evrovan.bizdev.jordan.utils.StringUtils;

class DebugAccountSelectListener implements DebugAccountDialog.DebugAccountListener {
    final LoginActivityV2 activity;

    DebugAccountSelectListener(LoginActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onChooseAccount(DebugAccount account) {
        activity.userNameInput.setText(account.accountName);
        if (StringUtils.isEmpty(account.password)) {
            activity.passwordInput.setText("22222222");
        } else {
            activity.passwordInput.setText(account.password);
        }
    }
}
