package com.evrovan.bizdev.jordan.common.constant;

/**
 * Constants for the plan screens. KEY_REMAIN_ADJUST_COUNT has the same text as
 * UserCons.KEY_REMAIN_COUNT, so if both are used in one map or extras bundle they address the same
 * entry.
 */
public class PlanCons {

    /** plan options remain adjust count key */
    public static final String KEY_REMAIN_ADJUST_COUNT = "remain_count";
    /** plan options plan budget key */
    public static final String KEY_PLAN_BUDGET = "budget";
    /** plan options plan mobile ratio key */
    public static final String KEY_PLAN_MOBILE_RATIO = "ratio";
    /** plan options allow subpage jump key */
    public static final String KEY_ALLOW_SUBPAGE_JUMP = "allow_subpage";
    /** plan options plan schedule if arrayStr key*/
    public static final String KEY_PLAN_SCHEDULE_SELECT_ARRAY = "plan_schedule_select_array";
    /** plan options plan schedule title if arrayStr key*/
    public static final String KEY_PLAN_SCHEDULE_TITLE = "plan_schedule_title";
    /** plan options plan schedule if one day key*/
    public static final String KEY_PLAN_SCHEDULE_OF_DAY = "plan_schedule_of_day";
    /** plan options plan schedule if multi day key*/
    public static final String KEY_PLAN_SCHEDULE_MULTI = "plan_schedule_multi";
    /** plan options plan schedule if days of week */
    public static final String KEY_PLAN_WEEK_SCHEDULE = "plan_week_schedule";
    /** plan options plan schedule key */
    public static final String KEY_PLAN_SCHEDULE = "plan_schedule";
    /** plan options plan data stamp key */
    public static final String KEY_DATA_STAMP = "plan_data_stamp";
    /** plan options plan name params key  计划名称 */
    public static final String KEY_PLAN_NAME = "plan_name";
    /** plan options plan id params key  计划id*/
    public static final String KEY_PLAN_ID = "plan_id";
    /** plan options plan edit mode params key  编辑状态*/
    public static final String KEY_EDIT_MODE = "plan_edit_mode";
    /** plan options plan id list params key  编辑ids*/
    public static final String KEY_PLAN_ID_LIST = "plan_id_list";
    /** plan page plan search params key */
    public static final String KEY_PLAN_SEARCH_VALUE = "plan_search_value";
    /** plan page plan status params key */
    public static final String KEY_PLAN_STATUS_VALUE = "plan_status_value";
    /** plan page plan total count */
    public static final String KEY_PLAN_TOTAL_COUNT = "plan_total_count";

    /** plan budget status warn */
    public static final String PLAN_STATUS_HIT_LINE_PLAN_STR = "计划预算撞线";

    /** plan budget status warn */
    public static final String PLAN_STATUS_HIT_LINE_ACCOUNT_STR = "账户预算撞线";

    /** plan status normal state str */
    public static final String PLAN_STATUS_NORMAL_STR = "正常";

    /** plan pause state str */
    public static final String PLAN_STATUE_PAUSE_STR = "暂停";

    /** plan status not in schedule state str */
    public static final String PLAN_STATUS_NOT_IN_TIME_STR = "不在投放时间";

    /** activity request code:设置投放时间 */
    public static final int CODE_REQUEST_SET_PLAN_SCHEDULE = 0x0000012C;

    /** activity result code:结果码投放时间 */
    public static final int CODE_RESULT_SET_PLAN_SCHEDULE = 0x0000012D;
    /**
     * 整天不投放
     */
    public static final String WHOLE_DAY_NOT_SCHEDULE = "000000000000000000000000";

    /**
     * 整天投放
     */
    public static final String WHOLE_DAY_SCHEDULE = "111111111111111111111111";

    /**
     * -1 lies outside the 0 to 4 status range, so it can mean "no status filter" without matching
     * any real plan status.
     */
    public static final int STATUS_ALL = -1;

    /**
     * Each status code from 0 to 4 has a label string above: normal, pause, account budget hit,
     * plan budget hit and not in time.
     */
    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_PAUSE = 1;

    public static final int STATUS_ACCOUNT_BUDGET_HIT = 2;

    public static final int STATUS_PLAN_BUDGET_HIT = 3;

    public static final int STATUS_NOT_IN_TIME = 4;

    /**
     * Edit modes use 10 and 20, away from the 0 to 4 status codes, so a value from one set cannot
     * pass for the other.
     */
    public static final int EDIT_MODE_SINGLE = 10;

    public static final int EDIT_MODE_BATCH = 20;

    /**
     * Sort orders run from 0 to 6. 0 is creation time, and each metric then takes a high-to-low
     * code followed by its low-to-high code.
     */
    public static final int ORDER_CREATE_TIME = 0;

    public static final int ORDER_COST_HIGH_LOW = 1;

    public static final int ORDER_COST_LOW_HIGH = 2;

    public static final int ORDER_HIT_HIGH_LOW = 3;

    public static final int ORDER_HIT_LOW_HIGH = 4;

    public static final int ORDER_JUNJIA_HIGH_LOW = 5;

    public static final int ORDER_JUNJIA_LOW_HIGH = 6;

}
