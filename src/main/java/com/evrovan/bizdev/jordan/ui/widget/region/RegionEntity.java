/*
 * Node of the region tree: a city with an id, a name, a selection flag, a primary flag and its own
 * child cities. Equality and hashing use cityid alone, so entities with the same id count as equal
 * in sets and maps whatever their name or flags.
 */
package com.evrovan.bizdev.jordan.ui.widget.region;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// 城市-标签
public class RegionEntity {
    public int cityid;
    public String cityname;
    public boolean select;
    public boolean primary;

    public final List<RegionEntity> childCity = new ArrayList<>();


    public RegionEntity(int cityid, String cityname, boolean primary) {
        this.cityid = cityid;
        this.cityname = cityname;
        this.select = false;
        this.primary = primary;
    }

    /**
     * Default id is -1000.
     */
    public RegionEntity() {
        this(-1000, "");
    }

    public RegionEntity(int cityid, String cityname) {
        this(cityid, cityname, false);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cityid);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RegionEntity)) {
            return false;
        }
        RegionEntity regionEntity = (RegionEntity) obj;
        return regionEntity.cityid == this.cityid;
    }


}
