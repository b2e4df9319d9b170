// Stand-in for the Getui push SDK's GTNotificationMessage (members the push module calls); not the vendor's code.
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private String appid;
    private String taskId;
    private String messageId;
    private String pkgName;
    private String clientId;
    private String content;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getContent() {
        return content;
    }
}
