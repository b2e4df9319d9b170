package com.evrovan.bizdev.jordan.model.jordan;

/**
 * Primitive like the request field, so enablePush reads false unless set.
 */
public class UpdateSettingRes {

    /***
     * define the allowance of push notification
     */
    public boolean enablePush;
}
