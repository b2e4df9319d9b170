/*
 * Request marking one message read, by type code and message id.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class MsgReadParam {
    public long type; // 0、命中 1、广播
    public long id;
}
