/*
 * Collects integer view-type codes for a list with headers, data rows, footers and sections, a
 * fragment type code with its two values, and the string keys under which the fragment type and
 * title are passed.
 */
package com.evrovan.bizdev.jordan.common.constant;

@Deprecated
public class XiaoYDataCons {

    //////////////////////  activity 跳转参数 ///////////////////

    //跳转类型
    public static final int ACTIVITY_DATA_BOARD = 3;

    //收录或者相关产品数据
    public static final int LIST_TYPE_HEADER = 100;
    public static final int LIST_TYPE_DATA = 101;
    public static final int LIST_TYPE_FOOTER = 102;
    public static final int LIST_TYPE_SECTION_ALL = 103;
    public static final int LIST_TYPE_SECTION_PRODUCT = 104;

    /**
     * The all and product variants of header and data codes sit in the 110s and 120s, apart from
     * the 100 to 104 base codes, so no two list codes collide.
     */
    public static final int LIST_TYPE_HEADER_ALL = 110;
    public static final int LIST_TYPE_HEADER_PRODUCT = 111;
    public static final int LIST_TYPE_DATA_ALL = 120;
    public static final int LIST_TYPE_DATA_PRODUCT = 121;

    //////////////////////  fragment 跳转参数 ///////////////////
    //片段页面跳转

    //fragment类型
    public static final int FRAGMENT_TYPE_ALL = 1;   //全部计划
    public static final int FRAGMENT_TYPE_PRODUCT = 2; //重点计划

    public static final String PARAM_FRAGMENT_TYPE = "fragment_type";
    public static final String PARAM_FRAGMENT_TITLE = "fragment_title";
}
