/*
 * Keeps one shared request param whose header is rebuilt for the current user, and hands out new
 * typed params copied from it. Both methods lock on the class, so a copy never sees a header that
 * was replaced but not yet built; copies carry the header built for whichever user was current at
 * the last refresh.
 */
package com.evrovan.bizdev.jordan.component;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

public class ParamPool {
    private static final JordanParam<Object> commonParam = new JordanParam<>();

    public static <T> JordanParam<T> copyTypedParam() {
        synchronized (ParamPool.class) {
            JordanParam<T> targetParam = new JordanParam<>();
            targetParam.copyFrom(commonParam);
            return targetParam;
        }
    }

    public static void refreshCommonParam() {
        synchronized (ParamPool.class) {
            UserInfoJordan curUser = UserManagerUtils.getCurrentUserJordan();
            commonParam.header = new JordanParam.Header();
            JordanParamUtil.buildHeaderForUser(commonParam, curUser);
        }
    }
}
