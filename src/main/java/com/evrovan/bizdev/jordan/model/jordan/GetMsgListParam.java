package com.evrovan.bizdev.jordan.model.jordan;

public class GetMsgListParam {

    public static final int TYPE_HIT_LINE = 0; // 命中消息
    public static final int TYPE_BROAD = 1; // 广播消息
    /**
     * -1 values mean all here; MsgReadAllParam uses 2 for all instead.
     */
    public static final int TYPE_ALL = -1; // 线上没有，客户端用来表示全部信息
    public static final int STATUS_READ = 1; // 已读
    public static final int STATUS_UNREAD = 0; // 未读
    public static final int STATUS_ALL = -1; // 线上没有，客户端用来表示全部信息

    public int status; // 状态，0：未读，1：已读, -1表示全部
    public int type; // 消息类型，0：命中，1：广播, -1表示全部
    public int page; // 从0开始
    public int pageSize; // 每页大小
}
