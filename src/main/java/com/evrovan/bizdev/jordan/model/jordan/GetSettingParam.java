/*
 * Request carrying one push flag, false by default as a primitive.
 */
package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 查询是否接受推送
 */
public class GetSettingParam {
    public boolean enablePush;
}
