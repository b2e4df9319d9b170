/*
 * Defines the five string keys that name a message's id, title, content, type and date when these
 * values are passed along as parameters.
 */
package com.evrovan.bizdev.jordan.page.message.detail;

public class MsgDetailParam {

    public static final String PARAM_MSG_ID = "msg_id";
    public static final String PARAM_MSG_TITLE= "msg_title";
    public static final String PARAM_MSG_CONTENT= "msg_content";
    public static final String PARAM_MSG_TYPE= "msg_type";
    public static final String PARAM_MSG_DATE= "msg_date";
}
