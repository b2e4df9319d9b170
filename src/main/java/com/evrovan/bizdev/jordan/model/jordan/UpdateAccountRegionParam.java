/*
 * Request giving the new account region and city strings.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class UpdateAccountRegionParam {
    public String region; // 北京市、河北省
    public String city; // 北京市、北京市
}
