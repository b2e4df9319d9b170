package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 用于消息推送的消息详情数据结构——根据线上推送消息，格式稍有变化
 */
public class PushMsgEntity {
    public String msgTitle;
    public long msgId;
    public String msgLevel;
    public String msgContent;
    public String appName;
    public String msgDate;
    /**
     * msgType says what happened; pushType separately selects the app's action.
     */
    public int msgType; // 1000	等待展现, 1001	预算不足, 1002	余额不足, 1003	违规下线,  1004	物料被拒, 1005	产品属性被拒, 1006	消息中心公告, 1007	推大于投, 1008	账户下跌
    public int unreadCount; // 未读数量
    public long cpcplanid;
    public int pushType; // 0不做任何动作 1app自身弹展示说明 2跳转指定webview 3唤起打开App对应账户的计划界面(需要新增功能) 8	跳转消息页
}
