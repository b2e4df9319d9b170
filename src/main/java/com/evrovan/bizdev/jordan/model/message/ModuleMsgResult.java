/*
 * One module message: title, content, extra content, image and click URLs, send time, read flag,
 * action type and id.
 */
package com.evrovan.bizdev.jordan.model.message;

public class ModuleMsgResult {

    public Integer actionType;
    public String actionTypeDesc;
    public String content;
    public String extraContent;
    public Integer ifRead;
    public String clickUrl;
    public String title;
    public String sendAt;
    public Integer moduleCode;
    public Long mId;
    public String imgUrl;
}
