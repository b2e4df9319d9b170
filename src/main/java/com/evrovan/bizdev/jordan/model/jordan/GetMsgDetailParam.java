/*
 * Request naming one message by id and its type code.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetMsgDetailParam {

    public long id; // 消息id
    public int type; // 1:广播消息,0:命中消息
}
