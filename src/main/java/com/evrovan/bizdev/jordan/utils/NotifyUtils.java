package com.evrovan.bizdev.jordan.utils;

import com.evrovan.bizdev.jordan.AppApplication;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizmobile.bizpushsdk.BizPushManager;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;

/**
 * Push binding of the logged-in account. Only customer accounts (userType 2000) receive push, the
 * same rule the logout paths use for unbinding.
 */
public class NotifyUtils {

    public static void bindPushForCurrentUser() {
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        if (UserManagerUtils.isCustomer(user)) {
            // the vendor registration binds again with its token once it answers (XiaomiReceiver / HuaweiManager)
            PushSP.setAccount(user.userName);
            BizPushManager.getInstance().initialize(AppApplication.getContext(),
                    AppApplication.PUSH_APP_KEY, AppApplication.PUSH_APP_SECRET);
            BizPushManager.getInstance().bindDevice(user.userName);
        }
    }
}
