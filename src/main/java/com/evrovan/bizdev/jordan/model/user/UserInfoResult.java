package com.evrovan.bizdev.jordan.model.user;

/**
 * User profile response: the same user fields as a search result, plus F2e settings and a
 * blacklist function code.
 */
public class UserInfoResult {
    // uid
    public String uid;
    // 用户名
    public String userName;
    // 用户邮箱
    public String userEmail;
    // 用户编号
    public String userNo;
    // 部门名称
    public String userGroup;
    // 头像地址
    public String avatar;
    // F2e
    public FEProp feProp;
    // 部门全名
    public String deptFullPathNames;
    // 黑名单功能码
    public String blackFuncCode;

    /**
     * F2e的模型
     */
    public static class FEProp {
        // web的版本号
        public String feVersion;
        // web地址
        public String feUrl;
        // app的名字
        public String feApp;
    }
}
