package com.evrovan.bizdev.jordan.common.constant;

/**
 * <p>
 * Description:地域控制层参数存储
 * </p>
 */
public class RegionCons {

    /** region setting type key */
    public static final String KEY_REGION_SETTING_TYPE = "region_setting_type";
    /** region setting use account region key */
    public static final String KEY_USE_ACCOUNT_REGION = "use_account_region";
    /** region setting select city key */
    public static final String KEY_SELECT_CITY = "select_city";
    /** primary str key */
    public static final String KEY_PRIMARY_STR = "primary_str";

    /** region setting type : account region */
    public static final int TYPE_ACCOUNT_REGION = 10;
    /** region setting type : plan region */
    public static final int TYPE_PLAN_REGION = 11;

    /**
     * This is an int flag, not a boolean. Only 1 and 0 are defined, so any other value matches
     * neither.
     */
    public static final int VALUE_USE_ACCOUNT_REGION = 1;
    public static final int VALUE_NOT_USE_ACCOUNT_REGION = 0;
}
