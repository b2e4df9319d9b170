/*
 * An ORMLite row in table biz_push_msg_info that records a received message's uuid and its
 * creation time as text; id is generated by the database when a row is inserted.
 */
package com.evrovan.bizmobile.bizpushsdk.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已收到的推送消息，按 uuid 去重
 */
@DatabaseTable(tableName = "biz_push_msg_info")
public class BizPushMsgInfo {

    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = "uuid")
    private String uuid;

    @DatabaseField(columnName = "createTime")
    private String createTime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
