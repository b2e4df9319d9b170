/*
 * Response for a paged message list: total gives the overall count and messageList the items of
 * the current page.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class GetMsgListRes {

    public int total; // 总数
    public List<MsgItem> messageList;
    /**
     * One list row; unlike GetMsgDetailRes it also carries a summary string.
     */
    public static class MsgItem {
        public Long id; // 消息id，透传
        public String type; // 消息类型，待确定，如广播未读、广播已读、命中未读、命中未读，文案类型后端决定，客户端展示
        public String title; // 消息标题，文案标题后端决定，客户端展示
        public String summary; // 消息摘要，文案标题后端决定，客户端展示
        public String content; // 消息内容，文案标题后端决定，客户端展示
        public String date; // 日期，客户端仅展示，格式后端决定
        public String contentType; // 内容类型，web是H5，或array，业务侧提供内层结构，客户端按格式展示 或者json array类型，由客户端自定义排版
        public String status; // read:已读, unread:未读
    }
}
