/*
 * Fills the header and body of JordanParam request objects. The header builders write credentials:
 * the password sent is md5(md5(raw) + userKey), the raw password is stored alongside it, and the
 * device id comes from shared preferences. The initXXParam methods apply the current user's
 * header, then replace the body with a fresh object holding default paging, ordering and null
 * filters. buildParam creates a new JordanParam on each call, while buildParamFromPool takes its
 * object from ParamPool.
 */
package com.evrovan.bizdev.jordan.utils;

import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.common.constant.UserCons;
import com.evrovan.bizdev.jordan.component.ParamPool;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetGroupListParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordCountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordDetailParam;
import com.evrovan.bizdev.jordan.model.jordan.GetKeywordListParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateGroupParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateKeywordParam;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;

import java.util.ArrayList;

/**
 * 注意使用方法,
 * 记住,
 * 方法一:buildHeaderForUser
 * 方法二: initXXParam, 如果没有initXXParam, 则使用buildHeaderForUser方法,来初始化head部分
 */
public class JordanParamUtil {

    /**
     * Worked example: raw password p with key k gives md5(md5(p) + k). If p is empty, md5 returns
     * "" and the outer hash covers k alone. The header is marked as not logged in.
     */
    public static void buildHeaderForUser(JordanParam jordanParam, String userName, String passwordOriginal, String userKey) {
        if (jordanParam == null) {
            return;
        }

        jordanParam.header.username = userName;
        jordanParam.header.password = MD5Util.md5(MD5Util.md5(passwordOriginal) + userKey);
        jordanParam.header.passwordRaw = passwordOriginal;
        jordanParam.header.token = "YOUR_USER_TOKEN";
        jordanParam.header.deviceId = SharePreferenceUtils.getDeviceId();
        jordanParam.header.isLogin = false;
    }

    public static void buildHeaderForUser(JordanParam jordanParam, UserInfoJordan userInfoJordan) {
        if (jordanParam == null || userInfoJordan == null) {
            return;
        }
        // A null or zero userType, or the customer type, fills the plain username and password
        // fields. Any other type is treated as an agent and fills the agent fields instead.
        if (userInfoJordan.userType == null || userInfoJordan.userType == 0 || UserCons.USER_TYPE_CUSTOMER == userInfoJordan.userType) {
            jordanParam.header.username = userInfoJordan.userName;
            jordanParam.header.password = MD5Util.md5(MD5Util.md5(userInfoJordan.password) + userInfoJordan.userKey);
            jordanParam.header.passwordRaw = userInfoJordan.password;
            jordanParam.header.token = "YOUR_USER_TOKEN";
            jordanParam.header.isLogin = false;
        } else {
            jordanParam.header.agentusername = userInfoJordan.userName;
            jordanParam.header.agentpassword = MD5Util.md5(MD5Util.md5(userInfoJordan.password) + userInfoJordan.userKey);
            jordanParam.header.passwordRaw = userInfoJordan.password;
            jordanParam.header.token = "YOUR_AGENT_TOKEN";
            jordanParam.header.isLogin = false;
            // For agents, username changes only when userNameExtra is non-empty; otherwise it
            // keeps whatever the header already held.
            if (StringUtils.isNotEmpty(userInfoJordan.userNameExtra)) {
                jordanParam.header.username = userInfoJordan.userNameExtra;
            }
        }
        // deviceId is set on both the customer and agent paths.
        jordanParam.header.deviceId = SharePreferenceUtils.getDeviceId();
    }

    /**
     * Agent-only counterpart that leaves header.username untouched.
     */
    public static void buildHeaderForAgent(JordanParam jordanParam, String agentName, String passwordOriginal, String userKey) {
        if (jordanParam == null) {
            return;
        }
        jordanParam.header.agentusername = agentName;
        jordanParam.header.agentpassword = MD5Util.md5(MD5Util.md5(passwordOriginal) + userKey);
        jordanParam.header.passwordRaw = passwordOriginal;
        jordanParam.header.token = "YOUR_AGENT_TOKEN";
        jordanParam.header.deviceId = SharePreferenceUtils.getDeviceId();
        jordanParam.header.isLogin = false;
    }

    public static void initGetGroupDetailParam(JordanParam<GetGroupDetailParam> param) {
        if (param == null) {
            return;
        }
        // The current user is read at call time. If it is null, buildHeaderForUser leaves the
        // header unchanged, but the body below is still replaced.
        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetGroupDetailParam();
        param.body.groupIds = null;
    }

    public static void initUpdateGroupParam(JordanParam<UpdateGroupParam> param) {
        if (param == null) {
            return;
        }

        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new UpdateGroupParam();
        param.body.planId = null;
        param.body.isPause = null;
        param.body.groupIds = null;
        param.body.groupPrice = null;
    }

    public static void initGetGroupListParam(JordanParam<GetGroupListParam> param) {
        if (param == null) {
            return;
        }

        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetGroupListParam();
        // Default group query: page 1 with 10 rows, order 1 and status -1.
        param.body.pageSize = 10;
        param.body.page = 1;
        param.body.order = 1;
        param.body.status = -1;
    }

    public static void initGetKeywordDetailParam(JordanParam<GetKeywordDetailParam> param) {
        if (param == null) {
            return;
        }

        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetKeywordDetailParam();
        param.body.cpcIds = null;
    }

    public static void initGetKeywordCountParam(JordanParam<GetKeywordCountParam> param) {
        if (param == null) {
            return;
        }

        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetKeywordCountParam();

    }

    public static void initGetKeywordListParam(JordanParam<GetKeywordListParam> param) {
        if (param == null) {
            return;
        }

        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new GetKeywordListParam();
        // Keyword lists default to order -1, page 1 of 10, and an empty but non-null status list.
        param.body.order = -1;
        param.body.statusList = new ArrayList<>();
        param.body.page=1;
        param.body.pageSize=10 ;
    }

    public static void initUpdateKeywordParam(JordanParam<UpdateKeywordParam> param) {
        if (param == null) {
            return;
        }

        buildHeaderForUser(param, UserManagerUtils.getCurrentUserJordan());
        param.body = new UpdateKeywordParam();

        param.body.groupId = null;
        param.body.planId = null;
        param.body.cpcIds = null;
        param.body.isPause = null;
        param.body.maxPrice = null;
    }

    /**
     * 为指定用户新建参数, user 为 null 时不设置 header
     */
    public static <P> JordanParam<P> buildParam(P body, UserInfoJordan user) {
        //进行非单例创建
        JordanParam param = new JordanParam();
        // The object is created fresh here, so changing its header or body does not affect other
        // requests built by this method.
        buildHeaderForUser(param, user);
        param.body = body;
        return param;
    }

    @Deprecated
    public static <PARAM> JordanParam<PARAM> buildParamForCurrentUser(PARAM body) {
        // Times the build and logs the milliseconds under the Param tag; otherwise it behaves like
        // buildParam with the current user.
        long startBuildTime = System.currentTimeMillis();
        JordanParam<PARAM> param = buildParam(body, UserManagerUtils.getCurrentUserJordan());
        long spendTime = System.currentTimeMillis() - startBuildTime;
        BizLog.logD("Param", "JordanParam buildTime : " +spendTime);
        return param;
    }

    /**
     * 使用参数池创建参数
     */
    public static <PARAM> JordanParam<PARAM> buildParamFromPool(PARAM body) {
        long startBuildTime = System.currentTimeMillis();
        // The header is whatever ParamPool.copyTypedParam returns; this method sets only the body
        // and never reads the current user.
        JordanParam param = ParamPool.copyTypedParam();
        param.body = body;
        long spendTime = System.currentTimeMillis() - startBuildTime;
        BizLog.logD("Param", "JordanParam buildFromPool Time : "+spendTime);
        return param;
    }
}
