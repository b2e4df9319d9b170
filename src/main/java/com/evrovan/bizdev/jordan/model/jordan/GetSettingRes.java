/*
 * Response reporting whether push messages are enabled, false when unset.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetSettingRes {
    public boolean enablePush;
}
