/*
 * Per-module message summary: names, code, unread count and last message time.
 */
package com.evrovan.bizdev.jordan.model.message;

public class AggregateMsgResult {

    public String lastMessageTime;
    public Integer unReadNum;
    public String moduleCnName;
    public Integer moduleCode;
    public String moduleName;
}
