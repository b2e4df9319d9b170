/*
 * Response holding one unread message total, zero when unset.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class UnreadCountRes {
    // 未读消息总数
    public int total;
}
