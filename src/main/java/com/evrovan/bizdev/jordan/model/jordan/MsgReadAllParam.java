package com.evrovan.bizdev.jordan.model.jordan;

public class MsgReadAllParam {
    /**
     * Here 2 means all, unlike -1 in GetMsgListParam.
     */
    public long type; // 0、命中 1、广播 2、所有
}
