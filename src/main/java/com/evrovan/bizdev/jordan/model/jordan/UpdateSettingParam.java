package com.evrovan.bizdev.jordan.model.jordan;

/**
 * Primitive field, so push reads false whenever the flag is not set.
 */
public class UpdateSettingParam {

    /***
     * define the allowance of push notification
     */
    public boolean enablePush;
}
