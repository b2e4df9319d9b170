/*
 * Holds a region and a city string, both starting empty.
 */
package com.evrovan.bizdev.jordan.ui.widget.region;

public class RegionUpdateEntity {
    public String region;
    public String city;
    public RegionUpdateEntity(){
        region = "";
        city = "";
    }

}
