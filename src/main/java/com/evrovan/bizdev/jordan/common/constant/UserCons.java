/*
 * Holds keys for stored or passed user values, the two user type codes, display strings for user
 * status, and the request and result codes of a captcha step.
 */
package com.evrovan.bizdev.jordan.common.constant;

public class UserCons {

    public static final String KEY_LAST_USER_TYPE = "last_user_type";

    public static final String KEY_LAST_USER_NAME = "last_user_name";

    public static final String KEY_FIRST_START = "first_start";

    public static final String KEY_LAST_BUDGET_NOTIFY_ID = "last_budget_notify_id";

    public static final String KEY_READ_PRIVACY = "read_privacy";

    public static final String KEY_USER_NAME_INPUT = "user_name_input";

    public static final String KEY_USER_PASSWORD_INPUT = "user_password_input";

    public static final String KEY_FILL_LOGIN_INPUT_BY_NAVGATION = "fill_input_by_navgation";

    public static final String KEY_TARGET = "target";

    public static final String KEY_RAW = "raw";

    public static final String KEY_USER_TYPE = "user_type";

    public static final String KEY_LOCK_USER_TYPE_CUSTOMER = "lock_customer";

    public static final String KEY_BACKUP_UUID = "backup_uuid";

    public static final String KEY_USER_KEY = "user_key";

    /**
     * Same text as PlanCons.KEY_REMAIN_ADJUST_COUNT, so wherever both are used in one store or
     * bundle they address the same entry.
     */
    public static final String KEY_REMAIN_COUNT = "remain_count";

    /**
     * 2000 :正常客户
     * 2001:代理商
     */
    public static final int USER_TYPE_CUSTOMER = 2000;

    /**
     * Agency type, one above USER_TYPE_CUSTOMER; comparisons against a user type need these exact
     * values.
     */
    public static final int USER_TYPE_AGENCY = 2001;

    public static final String USER_STATUS_NORMAL_STR = "正常";

    public static final String USER_STATUE_PAUSE_STR = "暂停";

    /**
     * Hex 0xBB8 to 0xBBA give 3000, 3001 and 3002: one request code followed by a success and a
     * failure result code, all distinct from each other.
     */
    public static final int RESULT_CAPTCHA_SUCCESS = 0x00000BB9; // 3001

    public static final int REQUEST_CAPTCHA = 0x00000BB8; // 3000

    public static final int RESULT_CAPTCHA_FAIL = 0x00000BBA; // 3002
}
