/*
 * Response holding the account region, city and a combined display string.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetAccountRegionRes {
    public String region; // 北京市、河北省
    public String city; // 北京市、北京市
    public String showRegion; // 北京市北京市
}
