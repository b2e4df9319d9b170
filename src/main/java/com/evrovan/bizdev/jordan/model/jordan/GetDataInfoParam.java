/*
 * Query for performance data: level chooses account, plan, group or keyword scope, id picks the
 * entity, and deviceType and dateType set the filter. The constants give the allowed values; a new
 * instance defaults to account level with id -1.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetDataInfoParam {
    public static final String DEVICE_ALL = "all";
    public static final String DEVICE_MOBILE = "mb";
    public static final String DEVICE_PC = "pc";
    public static final int DATETYPE_CUSTOM = 0;
    public static final int DATETYPE_TODAY = 1;
    public static final int DATETYPE_YESTERDAY = 2;
    public static final int DATETYPE_LAST_7_DAYS = 7;
    public static final int DATETYPE_THIS_WEEK = -7;
    public static final int DATETYPE_THIS_MONTH = -30;
    public static final int LEVEL_ACCOUNT = 1;
    public static final int LEVEL_PLAN = 2;
    public static final int LEVEL_GROUP = 3;
    public static final int LEVEL_KEYWORD = 4;

    public int level = LEVEL_ACCOUNT; // 根据这里的定义为准。1账户。2计划。3单元。4关键词
    public long id = -1; // 对应id 跟level对应 -1或无
    /**
     * Holds one of the DEVICE constants; as a String it stays null until set.
     */
    public String deviceType; // all，mb移动、pc，可根据！= DEVICE_ALL或DEVICE_MOBILE来处理
    public int dateType; // 时间类型。 Field	Description	Type	Example	7最近7天	-7本周
    //30最近30天	-30本月	0自定义
    // 客户端将以此字段为准
    public String startDate;
    public String endDate;
}
