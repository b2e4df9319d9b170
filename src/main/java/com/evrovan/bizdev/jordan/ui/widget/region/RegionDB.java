/*
 * Builds and holds one shared in-memory catalogue of region entries (an all-region entry, eight
 * area entries, provinces and their cities) and turns the user's selection flags on those entries
 * into the strings sent in an update. The constructor fills allRegionList in a fixed order,
 * indexes it by code in allRegionMap, links each area to its provinces and each province to its
 * cities, and then builds primaryList from the all-region entry and the provinces. The UI side
 * flips each entry's select flag, checkSelect reports whether anything is chosen, and
 * genUpdateEntity reads the flags back. The result is a region digit string taken from primaryList
 * and a comma-separated list of city codes taken from allRegionList. All three collections share
 * the same entity objects, so a flag set through one is seen through the others and stays set on
 * the singleton until clearSelection runs.
 */
package com.evrovan.bizdev.jordan.ui.widget.region;

import com.evrovan.bizdev.jordan.utils.BizLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionDB {
    /**
     * Code of the entry at index 0 of both lists; it is negative, so it cannot collide with any of
     * the positive area, province or city codes used as map keys.
     */
    public static final int ALL_REGION = -90;

    /**
     * Codes of the eight area entries, which sit at indices 1 to 8 of allRegionList; initRelation
     * looks them up in allRegionMap to attach their provinces.
     */
    public static final int DONGBEI = 51;
    public static final int HUABEI = 52;
    public static final int HUADONG = 53;
    public static final int HUAZHONG = 54;
    public static final int HUANAN = 55;
    public static final int XIBEI = 56;
    public static final int XINAN = 57;
    public static final int QITA = 58;

    /**
     * Returned as the region string when the all-region entry is selected; it has the same form as
     * setRegion's output, with the leading all-region digit set to 1 and every other digit 0.
     */
    public static final String REGION_ALL_STR = "1000000000000000000000000000000000";

    /**
     * Number of selected primary entries (counted from primaryList index 1) at which setRegion
     * marks the all-region entry as selected too.
     */
    public static final int SAME_AS_ALL_REGION = 32;

    /**
     * Every entry in load order; each entry built with the extra true argument is followed
     * directly by its own cities in ascending code order, and setCity's index skipping relies on
     * that layout.
     */
    public final List<RegionEntity> allRegionList;
    /**
     * The all-region entry at index 0 and then each province in code order from 100 to 3300;
     * positions here decide the digit positions of the region string.
     */
    public final List<RegionEntity> primaryList;

    /**
     * Lookup by cityid; HashMap.put would let a later entry with the same code replace an earlier
     * one, and insertCityInProvince treats a missing code as the end of a province's run.
     */
    public final Map<Integer,RegionEntity> allRegionMap;

    /**
     * Holder-class singleton: the JVM initializes HOLDER, and so runs the constructor, once, on
     * the first getInstance call, and does so safely across threads.
     */
    private static class HOLDER {
        public static final RegionDB INSTANCE = new RegionDB();
    }

    /**
     * The first call pays the full cost of building the catalogue; main measures that cost.
     */
    public static RegionDB getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * The init steps must run in this order: initMap reads the filled list, initRelation and
     * initPrimaryList both look codes up in the map, and on an empty map the first get in
     * initRelation would return null and the add on it would throw.
     */
    private RegionDB() {
        allRegionList = new ArrayList<>();
        primaryList = new ArrayList<>();
        allRegionMap = new HashMap<>();

        initData();
        initMap();
        initRelation();
        initPrimaryList();
    }

    /**
     * Resets the flag on every entry, including the all-region and area entries, because they all
     * live in allRegionList.
     */
    public void clearSelection() {
        for (RegionEntity entity : allRegionList) {
            entity.select = false;
        }
    }

    /**
     * Relies on initPrimaryList adding the ALL_REGION entry first.
     */
    public RegionEntity getAllRegionEntity() {
        return primaryList.get(0);
    }

    /**
     * Reads the current flags into a new update entity. When the all-region entry is selected, the
     * fixed all-region string and an empty city string are returned at once. Otherwise setRegion
     * and then setCity fill the two fields. Because setRegion may set the all-region flag itself,
     * a later call can take the early return even though this call did not.
     */
    public RegionUpdateEntity genUpdateEntity() {
        RegionUpdateEntity updateEntity = new RegionUpdateEntity();

        // With everything chosen there is no need to list cities, so the city string is forced
        // empty.
        if (getAllRegionEntity().select) {
            updateEntity.region = REGION_ALL_STR;
            updateEntity.city = "";
            return updateEntity;
        }
        try {
            // setRegion runs first, so the all-region flag it may set affects only the leading
            // region digit of this call, while setCity still lists any selected cities.
            setRegion(updateEntity);

            setCity(updateEntity);

            BizLog.logD("RegionDD", updateEntity.region);
            BizLog.logD("RegionDD", updateEntity.city);
        } catch (Exception e) {
            // Any exception is only printed, and the entity is still returned with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }

        return updateEntity;
    }

    /**
     * Collects the codes of selected cities into a comma-separated string. A selected province
     * stands for all of its cities, so its own cities are skipped rather than listed; only
     * selected non-primary entries are written out.
     */
    private void setCity(RegionUpdateEntity updateEntity) {
        StringBuilder builder = new StringBuilder();

        // Walks allRegionList by index, not by iterator, so that the loop variable can be moved
        // forward over a province's block of cities.
        for (int i = 10; i < allRegionList.size(); i++) {
            RegionEntity entity = allRegionList.get(i);
            if (entity.select) {
                if (entity.primary) {
                    // Jumps over the province's cities, which sit directly after it. Example:
                    // Anhui (500) is at index 13 with 16 cities (501 to 516) at indices 14 to 29,
                    // so i becomes 29 and the loop increment lands on index 30, Fujian (600). A
                    // province with no cities, such as 100, adds 0.
                    i = i + entity.childCity.size();
                } else {
                    builder.append(entity.cityid);
                    builder.append(",");
                }
            }
        }

        String cityStr = builder.toString();
        // Drops the trailing comma; with selected cities 801 and 803 the builder holds "801,803,"
        // and the field becomes "801,803". When nothing was appended the field is left as
        // RegionUpdateEntity set it.
        if (cityStr.length() > 0) {
            updateEntity.city = cityStr.substring(0, cityStr.length() - 1);
        }
    }

    /**
     * Writes one digit per primaryList entry, 1 for selected and 0 for not, after first deciding
     * whether the selection counts as all regions.
     */
    private void setRegion(RegionUpdateEntity updateEntity) {
        // Changes shared state: when exactly SAME_AS_ALL_REGION primary entries are selected, the
        // all-region entry itself is marked selected, and this flag stays set on the singleton.
        getAllRegionEntity().select = getPrimaryCount() == SAME_AS_ALL_REGION;

        // set region
        StringBuilder regionStr = new StringBuilder();
        // Example: with the all-region entry off and only 100 and 300 selected, positions 0 to 3
        // (all, 100, 200, 300) give "0101", followed by a 0 for each remaining province.
        for (int i = 0; i < primaryList.size(); i++) {
            RegionEntity entity = primaryList.get(i);
            regionStr.append(entity.select?"1":"0");
        }
        updateEntity.region = regionStr.toString();
    }

    /**
     * Counts selected entries with the primary flag in primaryList, starting at index 1 so that
     * the all-region entry itself is never counted.
     */
    private int getPrimaryCount() {
        int ret = 0;
        for (int i = 1; i < primaryList.size(); i++) {
            RegionEntity entity = primaryList.get(i);
            if (entity.primary && entity.select) {
                ret++;
            }
        }

        return ret;
    }

    /**
     * Reports whether the user has chosen anything that genUpdateEntity can send.
     */
    public boolean checkSelect() {
        boolean ret;

        // A selected all-region entry is enough, whatever the other flags hold.
        if (getAllRegionEntity().select) {
            return true;
        }

        int count = 0;
        // count selected provinces and cities, skipping the area entries
        for (int i = 9; i < allRegionList.size(); i++) {
            if (allRegionList.get(i).select) {
                count++;
            }
        }

        // Any single selected province or city from index 9 onward makes this true; area entries
        // at indices 1 to 8 do not count.
        ret = count > 0;
        return ret;
    }

    /**
     * Appends every entry in a fixed order that the index-based code relies on: the all-region
     * entry at 0, the eight areas at 1 to 8, and provinces from index 9 on, each followed by its
     * cities.
     */
    private void initData() {
        // Must stay at index 0, the position that checkSelect and setCity skip over.
        allRegionList.add(new RegionEntity(ALL_REGION,"所有地区", true));
        // Area entries fill indices 1 to 8; checkSelect starts counting just after them, at index
        // 9.
        allRegionList.add(new RegionEntity(DONGBEI,"东北"));
        allRegionList.add(new RegionEntity(HUABEI,"华北"));
        allRegionList.add(new RegionEntity(HUADONG,"华东"));
        allRegionList.add(new RegionEntity(HUAZHONG,"华中"));
        allRegionList.add(new RegionEntity(HUANAN,"华南"));
        allRegionList.add(new RegionEntity(XIBEI,"西北"));
        allRegionList.add(new RegionEntity(XINAN,"西南"));
        allRegionList.add(new RegionEntity(QITA,"其他"));

        // These four provinces have no city codes (101, 201, 301 and 401 are never added), so
        // insertCityInProvince gives them no children.
        allRegionList.add(new RegionEntity(100,"北京", true));
        allRegionList.add(new RegionEntity(200,"上海", true));
        allRegionList.add(new RegionEntity(300,"天津", true));
        allRegionList.add(new RegionEntity(400,"重庆", true));
        allRegionList.add(new RegionEntity(500,"安徽", true));
        allRegionList.add(new RegionEntity(501,"合肥市"));
        allRegionList.add(new RegionEntity(502,"芜湖市"));
        allRegionList.add(new RegionEntity(503,"蚌埠市"));
        allRegionList.add(new RegionEntity(504,"淮南市"));
        allRegionList.add(new RegionEntity(505,"马鞍山市"));
        allRegionList.add(new RegionEntity(506,"淮北市"));
        allRegionList.add(new RegionEntity(507,"铜陵市"));
        allRegionList.add(new RegionEntity(508,"安庆市"));
        allRegionList.add(new RegionEntity(509,"黄山市"));
        allRegionList.add(new RegionEntity(510,"滁州市"));
        allRegionList.add(new RegionEntity(511,"阜阳市"));
        allRegionList.add(new RegionEntity(512,"宿州市"));
        allRegionList.add(new RegionEntity(513,"六安市"));
        allRegionList.add(new RegionEntity(514,"亳州市"));
        allRegionList.add(new RegionEntity(515,"池州市"));
        allRegionList.add(new RegionEntity(516,"宣城市"));

        allRegionList.add(new RegionEntity(600,"福建", true));
        allRegionList.add(new RegionEntity(601,"福州市"));
        allRegionList.add(new RegionEntity(602,"厦门市"));
        allRegionList.add(new RegionEntity(603,"莆田市"));
        allRegionList.add(new RegionEntity(604,"三明市"));
        allRegionList.add(new RegionEntity(605,"泉州市"));
        allRegionList.add(new RegionEntity(606,"漳州市"));
        allRegionList.add(new RegionEntity(607,"南平市"));
        allRegionList.add(new RegionEntity(608,"龙岩市"));

        // The data is split across several methods, and each one resumes the province the previous
        // one left open (initData1 starts with Fujian's 609), so the call order must stay as it is
        // to keep every province next to its cities.
        initData1();
        initData2();
        initData3();
        initData4();

        initData6();
        initData7();
        initData8();
        initData9();
    }

    /**
     * Resumes Xinjiang (2900), opened in initData8, with its last four cities 2915 to 2918, so
     * that 2901 to 2918 stay one unbroken run.
     */
    private void initData9() {
        allRegionList.add(new RegionEntity(2915,"石河子市"));
        allRegionList.add(new RegionEntity(2916,"阿拉尔市"));
        allRegionList.add(new RegionEntity(2917,"图木舒克市"));
        allRegionList.add(new RegionEntity(2918,"五家渠市"));

        allRegionList.add(new RegionEntity(3000,"云南", true));
        allRegionList.add(new RegionEntity(3001,"昆明市"));
        allRegionList.add(new RegionEntity(3002,"曲靖市"));
        allRegionList.add(new RegionEntity(3003,"玉溪市"));
        allRegionList.add(new RegionEntity(3004,"保山市"));
        allRegionList.add(new RegionEntity(3005,"昭通市"));
        allRegionList.add(new RegionEntity(3006,"丽江市"));
        allRegionList.add(new RegionEntity(3007,"普洱市"));
        allRegionList.add(new RegionEntity(3008,"临沧市"));
        allRegionList.add(new RegionEntity(3009,"楚雄彝族自治州"));
        allRegionList.add(new RegionEntity(3010,"红河哈尼族彝族自治州"));
        allRegionList.add(new RegionEntity(3011,"文山壮族苗族自治州"));
        allRegionList.add(new RegionEntity(3012,"西双版纳傣族自治州"));
        allRegionList.add(new RegionEntity(3013,"大理白族自治州"));
        allRegionList.add(new RegionEntity(3014,"德宏傣族景颇族自治州"));
        allRegionList.add(new RegionEntity(3015,"怒江傈僳族自治州"));
        allRegionList.add(new RegionEntity(3016,"迪庆藏族自治州"));

        allRegionList.add(new RegionEntity(3100,"浙江", true));
        allRegionList.add(new RegionEntity(3101,"杭州市"));
        allRegionList.add(new RegionEntity(3102,"宁波市"));
        allRegionList.add(new RegionEntity(3103,"温州市"));
        allRegionList.add(new RegionEntity(3104,"嘉兴市"));
        allRegionList.add(new RegionEntity(3105,"湖州市"));
        allRegionList.add(new RegionEntity(3106,"绍兴市"));
        allRegionList.add(new RegionEntity(3107,"金华市"));
        allRegionList.add(new RegionEntity(3108,"衢州市"));
        allRegionList.add(new RegionEntity(3109,"舟山市"));
        allRegionList.add(new RegionEntity(3110,"台州市"));
        allRegionList.add(new RegionEntity(3111,"丽水市"));

        // Has no city codes and is not attached to any area in initRelation; it still gets a digit
        // in the region string because it is in primaryList.
        allRegionList.add(new RegionEntity(3200,"无此地区", true));

        // The only province attached to the QITA area, with four child codes 3301 to 3304.
        allRegionList.add(new RegionEntity(3300,"港澳台及海外", true));
        allRegionList.add(new RegionEntity(3301,"香港"));
        allRegionList.add(new RegionEntity(3302,"澳门"));
        allRegionList.add(new RegionEntity(3303,"台湾"));
        allRegionList.add(new RegionEntity(3304,"海外"));
    }

    /**
     * Resumes Shaanxi (2600) with 2609 and 2610 and then adds Sichuan, Tibet and the first part of
     * Xinjiang.
     */
    private void initData8() {
        allRegionList.add(new RegionEntity(2609,"安康市"));
        allRegionList.add(new RegionEntity(2610,"商洛市"));

        allRegionList.add(new RegionEntity(2700,"四川", true));
        allRegionList.add(new RegionEntity(2701,"成都市"));
        allRegionList.add(new RegionEntity(2702,"自贡市"));
        allRegionList.add(new RegionEntity(2703,"攀枝花市"));
        allRegionList.add(new RegionEntity(2704,"泸州市"));
        allRegionList.add(new RegionEntity(2705,"德阳市"));
        allRegionList.add(new RegionEntity(2706,"绵阳市"));
        allRegionList.add(new RegionEntity(2707,"广元市"));
        allRegionList.add(new RegionEntity(2708,"遂宁市"));
        allRegionList.add(new RegionEntity(2709,"内江市"));
        allRegionList.add(new RegionEntity(2710,"乐山市"));
        allRegionList.add(new RegionEntity(2711,"南充市"));
        allRegionList.add(new RegionEntity(2712,"眉山市"));
        allRegionList.add(new RegionEntity(2713,"宜宾市"));
        allRegionList.add(new RegionEntity(2714,"广安市"));
        allRegionList.add(new RegionEntity(2715,"达州市"));
        allRegionList.add(new RegionEntity(2716,"雅安市"));
        allRegionList.add(new RegionEntity(2717,"巴中市"));
        allRegionList.add(new RegionEntity(2718,"资阳市"));
        allRegionList.add(new RegionEntity(2719,"阿坝藏族羌族自治州"));
        allRegionList.add(new RegionEntity(2720,"甘孜藏族自治州"));
        allRegionList.add(new RegionEntity(2721,"凉山彝族自治州"));

        allRegionList.add(new RegionEntity(2800,"西藏", true));
        allRegionList.add(new RegionEntity(2801,"拉萨市"));
        allRegionList.add(new RegionEntity(2802,"昌都地区"));
        allRegionList.add(new RegionEntity(2803,"山南地区"));
        allRegionList.add(new RegionEntity(2804,"日喀则地区"));
        allRegionList.add(new RegionEntity(2805,"那曲地区"));
        allRegionList.add(new RegionEntity(2806,"阿里地区"));
        allRegionList.add(new RegionEntity(2807,"林芝地区"));

        allRegionList.add(new RegionEntity(2900,"新疆", true));
        allRegionList.add(new RegionEntity(2901,"乌鲁木齐市"));
        allRegionList.add(new RegionEntity(2902,"克拉玛依市"));
        allRegionList.add(new RegionEntity(2903,"吐鲁番地区"));
        allRegionList.add(new RegionEntity(2904,"哈密地区"));
        allRegionList.add(new RegionEntity(2905,"昌吉回族自治州"));
        allRegionList.add(new RegionEntity(2906,"博尔塔拉蒙古自治州"));
        allRegionList.add(new RegionEntity(2907,"巴音郭楞蒙古自治州"));
        allRegionList.add(new RegionEntity(2908,"阿克苏地区"));
        allRegionList.add(new RegionEntity(2909,"克孜勒苏柯尔克孜自治州"));
        allRegionList.add(new RegionEntity(2910,"喀什地区"));
        allRegionList.add(new RegionEntity(2911,"和田地区"));
        allRegionList.add(new RegionEntity(2912,"伊犁哈萨克自治州"));
        allRegionList.add(new RegionEntity(2913,"塔城地区"));
        allRegionList.add(new RegionEntity(2914,"阿勒泰地区"));
    }

    /**
     * Resumes Qinghai (2300), begun in initData6 with 2301, from 2302 onward, then adds Shandong,
     * Shanxi and the first eight cities of Shaanxi.
     */
    private void initData7() {
        allRegionList.add(new RegionEntity(2302,"海东地区"));
        allRegionList.add(new RegionEntity(2303,"海北藏族自治州"));
        allRegionList.add(new RegionEntity(2304,"黄南藏族自治州"));
        allRegionList.add(new RegionEntity(2305,"海南藏族自治州"));
        allRegionList.add(new RegionEntity(2306,"果洛藏族自治州"));
        allRegionList.add(new RegionEntity(2307,"玉树藏族自治州"));
        allRegionList.add(new RegionEntity(2308,"海西蒙古族藏族自治州"));

        allRegionList.add(new RegionEntity(2400,"山东", true));
        allRegionList.add(new RegionEntity(2401,"济南市"));
        allRegionList.add(new RegionEntity(2402,"青岛市"));
        allRegionList.add(new RegionEntity(2403,"淄博市"));
        allRegionList.add(new RegionEntity(2404,"枣庄市"));
        allRegionList.add(new RegionEntity(2405,"东营市"));
        allRegionList.add(new RegionEntity(2406,"烟台市"));
        allRegionList.add(new RegionEntity(2407,"潍坊市"));
        allRegionList.add(new RegionEntity(2408,"济宁市"));
        allRegionList.add(new RegionEntity(2409,"泰安市"));
        allRegionList.add(new RegionEntity(2410,"威海市"));
        allRegionList.add(new RegionEntity(2411,"日照市"));
        allRegionList.add(new RegionEntity(2412,"莱芜市"));
        allRegionList.add(new RegionEntity(2413,"临沂市"));
        allRegionList.add(new RegionEntity(2414,"德州市"));
        allRegionList.add(new RegionEntity(2415,"聊城市"));
        allRegionList.add(new RegionEntity(2416,"滨州市"));
        allRegionList.add(new RegionEntity(2417,"菏泽市"));

        allRegionList.add(new RegionEntity(2500,"山西", true));
        allRegionList.add(new RegionEntity(2501,"太原市"));
        allRegionList.add(new RegionEntity(2502,"大同市"));
        allRegionList.add(new RegionEntity(2503,"阳泉市"));
        allRegionList.add(new RegionEntity(2504,"长治市"));
        allRegionList.add(new RegionEntity(2505,"晋城市"));
        allRegionList.add(new RegionEntity(2506,"朔州市"));
        allRegionList.add(new RegionEntity(2507,"晋中市"));
        allRegionList.add(new RegionEntity(2508,"运城市"));
        allRegionList.add(new RegionEntity(2509,"忻州市"));
        allRegionList.add(new RegionEntity(2510,"临汾市"));
        allRegionList.add(new RegionEntity(2511,"吕梁市"));

        allRegionList.add(new RegionEntity(2600,"陕西", true));
        allRegionList.add(new RegionEntity(2601,"西安市"));
        allRegionList.add(new RegionEntity(2602,"铜川市"));
        allRegionList.add(new RegionEntity(2603,"宝鸡市"));
        allRegionList.add(new RegionEntity(2604,"咸阳市"));
        allRegionList.add(new RegionEntity(2605,"渭南市"));
        allRegionList.add(new RegionEntity(2606,"延安市"));
        allRegionList.add(new RegionEntity(2607,"汉中市"));
        allRegionList.add(new RegionEntity(2608,"榆林市"));
    }

    /**
     * Adds whole provinces from Jiangxi to Ningxia and ends by opening Qinghai (2300) with only
     * its first city, which initData7 continues.
     */
    private void initData6() {
        allRegionList.add(new RegionEntity(1900,"江西", true));
        allRegionList.add(new RegionEntity(1901,"南昌市"));
        allRegionList.add(new RegionEntity(1902,"景德镇市"));
        allRegionList.add(new RegionEntity(1903,"萍乡市"));
        allRegionList.add(new RegionEntity(1904,"九江市"));
        allRegionList.add(new RegionEntity(1905,"新余市"));
        allRegionList.add(new RegionEntity(1906,"鹰潭市"));
        allRegionList.add(new RegionEntity(1907,"赣州市"));
        allRegionList.add(new RegionEntity(1908,"吉安市"));
        allRegionList.add(new RegionEntity(1909,"宜春市"));
        allRegionList.add(new RegionEntity(1910,"抚州市"));
        allRegionList.add(new RegionEntity(1911,"上饶市"));

        allRegionList.add(new RegionEntity(2000,"辽宁", true));
        allRegionList.add(new RegionEntity(2001,"沈阳市"));
        allRegionList.add(new RegionEntity(2002,"大连市"));
        allRegionList.add(new RegionEntity(2003,"鞍山市"));
        allRegionList.add(new RegionEntity(2004,"抚顺市"));
        allRegionList.add(new RegionEntity(2005,"本溪市"));
        allRegionList.add(new RegionEntity(2006,"丹东市"));
        allRegionList.add(new RegionEntity(2007,"锦州市"));
        allRegionList.add(new RegionEntity(2008,"营口市"));
        allRegionList.add(new RegionEntity(2009,"阜新市"));
        allRegionList.add(new RegionEntity(2010,"辽阳市"));
        allRegionList.add(new RegionEntity(2011,"盘锦市"));
        allRegionList.add(new RegionEntity(2012,"铁岭市"));
        allRegionList.add(new RegionEntity(2013,"朝阳市"));
        allRegionList.add(new RegionEntity(2014,"葫芦岛市"));

        allRegionList.add(new RegionEntity(2100,"内蒙古", true));
        allRegionList.add(new RegionEntity(2101,"呼和浩特市"));
        allRegionList.add(new RegionEntity(2102,"包头市"));
        allRegionList.add(new RegionEntity(2103,"乌海市"));
        allRegionList.add(new RegionEntity(2104,"赤峰市"));
        allRegionList.add(new RegionEntity(2105,"通辽市"));
        allRegionList.add(new RegionEntity(2106,"鄂尔多斯市"));
        allRegionList.add(new RegionEntity(2107,"呼伦贝尔市"));
        allRegionList.add(new RegionEntity(2108,"巴彦淖尔市"));
        allRegionList.add(new RegionEntity(2109,"乌兰察布市"));
        allRegionList.add(new RegionEntity(2110,"兴安盟"));
        allRegionList.add(new RegionEntity(2111,"锡林郭勒盟"));
        allRegionList.add(new RegionEntity(2112,"阿拉善盟"));

        allRegionList.add(new RegionEntity(2200,"宁夏", true));
        allRegionList.add(new RegionEntity(2201,"银川市"));
        allRegionList.add(new RegionEntity(2202,"石嘴山市"));
        allRegionList.add(new RegionEntity(2203,"吴忠市"));
        allRegionList.add(new RegionEntity(2204,"固原市"));
        allRegionList.add(new RegionEntity(2205,"中卫市"));

        allRegionList.add(new RegionEntity(2300,"青海", true));
        allRegionList.add(new RegionEntity(2301,"西宁市"));
    }

    /**
     * Resumes Hubei (1500), opened in initData3, from 1510 onward, then adds Hunan, Jilin and
     * Jiangsu.
     */
    private void initData4() {
        allRegionList.add(new RegionEntity(1510,"黄冈市"));
        allRegionList.add(new RegionEntity(1511,"咸宁市"));
        allRegionList.add(new RegionEntity(1512,"随州市"));
        allRegionList.add(new RegionEntity(1513,"恩施土家族苗族自治州"));
        allRegionList.add(new RegionEntity(1514,"仙桃市"));
        allRegionList.add(new RegionEntity(1515,"潜江市"));
        allRegionList.add(new RegionEntity(1516,"天门市"));
        allRegionList.add(new RegionEntity(1517,"神农架林区"));

        allRegionList.add(new RegionEntity(1600,"湖南", true));
        allRegionList.add(new RegionEntity(1601,"长沙市"));
        allRegionList.add(new RegionEntity(1602,"株洲市"));
        allRegionList.add(new RegionEntity(1603,"湘潭市"));
        allRegionList.add(new RegionEntity(1604,"衡阳市"));
        allRegionList.add(new RegionEntity(1605,"邵阳市"));
        allRegionList.add(new RegionEntity(1606,"岳阳市"));
        allRegionList.add(new RegionEntity(1607,"常德市"));
        allRegionList.add(new RegionEntity(1608,"张家界市"));
        allRegionList.add(new RegionEntity(1609,"益阳市"));
        allRegionList.add(new RegionEntity(1610,"郴州市"));
        allRegionList.add(new RegionEntity(1611,"永州市"));
        allRegionList.add(new RegionEntity(1612,"怀化市"));
        allRegionList.add(new RegionEntity(1613,"娄底市"));
        allRegionList.add(new RegionEntity(1614,"湘西土家族苗族自治州"));

        allRegionList.add(new RegionEntity(1700,"吉林", true));
        allRegionList.add(new RegionEntity(1701,"长春市"));
        allRegionList.add(new RegionEntity(1702,"吉林市"));
        allRegionList.add(new RegionEntity(1703,"四平市"));
        allRegionList.add(new RegionEntity(1704,"辽源市"));
        allRegionList.add(new RegionEntity(1705,"通化市"));
        allRegionList.add(new RegionEntity(1706,"白山市"));
        allRegionList.add(new RegionEntity(1707,"松原市"));
        allRegionList.add(new RegionEntity(1708,"白城市"));
        allRegionList.add(new RegionEntity(1709,"延边朝鲜族自治州"));

        allRegionList.add(new RegionEntity(1800,"江苏", true));
        allRegionList.add(new RegionEntity(1801,"南京市"));
        allRegionList.add(new RegionEntity(1802,"无锡市"));
        allRegionList.add(new RegionEntity(1803,"徐州市"));
        allRegionList.add(new RegionEntity(1804,"常州市"));
        allRegionList.add(new RegionEntity(1805,"苏州市"));
        allRegionList.add(new RegionEntity(1806,"南通市"));
        allRegionList.add(new RegionEntity(1807,"连云港市"));
        allRegionList.add(new RegionEntity(1808,"淮安市"));
        allRegionList.add(new RegionEntity(1809,"盐城市"));
        allRegionList.add(new RegionEntity(1810,"扬州市"));
        allRegionList.add(new RegionEntity(1811,"镇江市"));
        allRegionList.add(new RegionEntity(1812,"泰州市"));
        allRegionList.add(new RegionEntity(1813,"宿迁市"));
    }

    /**
     * Resumes Hebei (1200), begun in initData2, from 1207, then adds Henan, Heilongjiang and Hubei
     * up to 1509.
     */
    private void initData3() {
        allRegionList.add(new RegionEntity(1207,"张家口市"));
        allRegionList.add(new RegionEntity(1208,"承德市"));
        allRegionList.add(new RegionEntity(1209,"沧州市"));
        allRegionList.add(new RegionEntity(1210,"廊坊市"));
        allRegionList.add(new RegionEntity(1211,"衡水市"));

        allRegionList.add(new RegionEntity(1300,"河南", true));
        allRegionList.add(new RegionEntity(1301,"郑州市"));
        allRegionList.add(new RegionEntity(1302,"开封市"));
        allRegionList.add(new RegionEntity(1303,"洛阳市"));
        allRegionList.add(new RegionEntity(1304,"平顶山市"));
        allRegionList.add(new RegionEntity(1305,"安阳市"));
        allRegionList.add(new RegionEntity(1306,"鹤壁市"));
        allRegionList.add(new RegionEntity(1307,"新乡市"));
        allRegionList.add(new RegionEntity(1308,"焦作市"));
        allRegionList.add(new RegionEntity(1309,"濮阳市"));
        allRegionList.add(new RegionEntity(1310,"许昌市"));
        allRegionList.add(new RegionEntity(1311,"漯河市"));
        allRegionList.add(new RegionEntity(1312,"三门峡市"));
        allRegionList.add(new RegionEntity(1313,"南阳市"));
        allRegionList.add(new RegionEntity(1314,"商丘市"));
        allRegionList.add(new RegionEntity(1315,"信阳市"));
        allRegionList.add(new RegionEntity(1316,"周口市"));
        allRegionList.add(new RegionEntity(1317,"驻马店市"));
        allRegionList.add(new RegionEntity(1318,"济源市"));

        allRegionList.add(new RegionEntity(1400,"黑龙江", true));
        allRegionList.add(new RegionEntity(1401,"哈尔滨市"));
        allRegionList.add(new RegionEntity(1402,"齐齐哈尔市"));
        allRegionList.add(new RegionEntity(1403,"鸡西市"));
        allRegionList.add(new RegionEntity(1404,"鹤岗市"));
        allRegionList.add(new RegionEntity(1405,"双鸭山市"));
        allRegionList.add(new RegionEntity(1406,"大庆市"));
        allRegionList.add(new RegionEntity(1407,"伊春市"));
        allRegionList.add(new RegionEntity(1408,"佳木斯市"));
        allRegionList.add(new RegionEntity(1409,"七台河市"));
        allRegionList.add(new RegionEntity(1410,"牡丹江市"));
        allRegionList.add(new RegionEntity(1411,"黑河市"));
        allRegionList.add(new RegionEntity(1412,"绥化市"));
        allRegionList.add(new RegionEntity(1413,"大兴安岭地区"));

        allRegionList.add(new RegionEntity(1500,"湖北", true));
        allRegionList.add(new RegionEntity(1501,"武汉市"));
        allRegionList.add(new RegionEntity(1502,"黄石市"));
        allRegionList.add(new RegionEntity(1503,"十堰市"));
        allRegionList.add(new RegionEntity(1504,"宜昌市"));
        allRegionList.add(new RegionEntity(1505,"襄阳市"));
        allRegionList.add(new RegionEntity(1506,"鄂州市"));
        allRegionList.add(new RegionEntity(1507,"荆门市"));
        allRegionList.add(new RegionEntity(1508,"孝感市"));
        allRegionList.add(new RegionEntity(1509,"荆州市"));
    }

    /**
     * Resumes Guangxi (900), begun in initData1, from 907, then adds Guizhou, Hainan and Hebei up
     * to 1206.
     */
    private void initData2() {
        allRegionList.add(new RegionEntity(907,"钦州市"));
        allRegionList.add(new RegionEntity(908,"贵港市"));
        allRegionList.add(new RegionEntity(909,"玉林市"));
        allRegionList.add(new RegionEntity(910,"百色市"));
        allRegionList.add(new RegionEntity(911,"贺州市"));
        allRegionList.add(new RegionEntity(912,"河池市"));
        allRegionList.add(new RegionEntity(913,"来宾市"));
        allRegionList.add(new RegionEntity(914,"崇左市"));

        allRegionList.add(new RegionEntity(1000,"贵州", true));
        allRegionList.add(new RegionEntity(1001,"贵阳市"));
        allRegionList.add(new RegionEntity(1002,"六盘水市"));
        allRegionList.add(new RegionEntity(1003,"遵义市"));
        allRegionList.add(new RegionEntity(1004,"安顺市"));
        allRegionList.add(new RegionEntity(1005,"毕节市"));
        allRegionList.add(new RegionEntity(1006,"铜仁市"));
        allRegionList.add(new RegionEntity(1007,"黔西南布依族苗族自治州"));
        allRegionList.add(new RegionEntity(1008,"黔东南苗族侗族自治州"));
        allRegionList.add(new RegionEntity(1009,"黔南布依族苗族自治州"));

        allRegionList.add(new RegionEntity(1100,"海南", true));
        allRegionList.add(new RegionEntity(1101,"海口市"));
        allRegionList.add(new RegionEntity(1102,"三亚市"));
        allRegionList.add(new RegionEntity(1103,"三沙市"));
        allRegionList.add(new RegionEntity(1104,"五指山市"));
        allRegionList.add(new RegionEntity(1105,"琼海市"));
        allRegionList.add(new RegionEntity(1106,"儋州市"));
        allRegionList.add(new RegionEntity(1107,"文昌市"));
        allRegionList.add(new RegionEntity(1108,"万宁市"));
        allRegionList.add(new RegionEntity(1109,"东方市"));
        allRegionList.add(new RegionEntity(1110,"定安县"));
        allRegionList.add(new RegionEntity(1111,"屯昌县"));
        allRegionList.add(new RegionEntity(1112,"澄迈县"));
        allRegionList.add(new RegionEntity(1113,"临高县"));
        allRegionList.add(new RegionEntity(1114,"白沙黎族自治县"));
        allRegionList.add(new RegionEntity(1115,"昌江黎族自治县"));
        allRegionList.add(new RegionEntity(1116,"乐东黎族自治县"));
        allRegionList.add(new RegionEntity(1117,"陵水黎族自治县"));
        allRegionList.add(new RegionEntity(1118,"保亭黎族苗族自治县"));
        allRegionList.add(new RegionEntity(1119,"琼中黎族苗族自治县"));

        allRegionList.add(new RegionEntity(1200,"河北", true));
        allRegionList.add(new RegionEntity(1201,"石家庄市"));
        allRegionList.add(new RegionEntity(1202,"唐山市"));
        allRegionList.add(new RegionEntity(1203,"秦皇岛市"));
        allRegionList.add(new RegionEntity(1204,"邯郸市"));
        allRegionList.add(new RegionEntity(1205,"邢台市"));
        allRegionList.add(new RegionEntity(1206,"保定市"));
    }

    /**
     * Resumes Fujian (600) with its last city 609, then adds Gansu, Guangdong and Guangxi up to
     * 906.
     */
    private void initData1() {
        allRegionList.add(new RegionEntity(609,"宁德市"));

        allRegionList.add(new RegionEntity(700,"甘肃", true));
        allRegionList.add(new RegionEntity(701,"兰州市"));
        allRegionList.add(new RegionEntity(702,"嘉峪关市"));
        allRegionList.add(new RegionEntity(703,"金昌市"));
        allRegionList.add(new RegionEntity(704,"白银市"));
        allRegionList.add(new RegionEntity(705,"天水市"));
        allRegionList.add(new RegionEntity(706,"武威市"));
        allRegionList.add(new RegionEntity(707,"张掖市"));
        allRegionList.add(new RegionEntity(708,"平凉市"));
        allRegionList.add(new RegionEntity(709,"酒泉市"));
        allRegionList.add(new RegionEntity(710,"庆阳市"));
        allRegionList.add(new RegionEntity(711,"定西市"));
        allRegionList.add(new RegionEntity(712,"陇南市"));
        allRegionList.add(new RegionEntity(713,"临夏回族自治州"));
        allRegionList.add(new RegionEntity(714,"甘南藏族自治州"));

        allRegionList.add(new RegionEntity(800,"广东", true));
        allRegionList.add(new RegionEntity(801,"广州市"));
        allRegionList.add(new RegionEntity(802,"韶关市"));
        allRegionList.add(new RegionEntity(803,"深圳市"));
        allRegionList.add(new RegionEntity(804,"珠海市"));
        allRegionList.add(new RegionEntity(805,"汕头市"));
        allRegionList.add(new RegionEntity(806,"佛山市"));
        allRegionList.add(new RegionEntity(807,"江门市"));
        allRegionList.add(new RegionEntity(808,"湛江市"));
        allRegionList.add(new RegionEntity(809,"茂名市"));
        allRegionList.add(new RegionEntity(810,"肇庆市"));
        allRegionList.add(new RegionEntity(811,"惠州市"));
        allRegionList.add(new RegionEntity(812,"梅州市"));
        allRegionList.add(new RegionEntity(813,"汕尾市"));
        allRegionList.add(new RegionEntity(814,"河源市"));
        allRegionList.add(new RegionEntity(815,"阳江市"));
        allRegionList.add(new RegionEntity(816,"清远市"));
        allRegionList.add(new RegionEntity(817,"东莞市"));
        allRegionList.add(new RegionEntity(818,"中山市"));
        allRegionList.add(new RegionEntity(819,"潮州市"));
        allRegionList.add(new RegionEntity(820,"揭阳市"));
        allRegionList.add(new RegionEntity(821,"云浮市"));

        allRegionList.add(new RegionEntity(900,"广西", true));
        allRegionList.add(new RegionEntity(901,"南宁市"));
        allRegionList.add(new RegionEntity(902,"柳州市"));
        allRegionList.add(new RegionEntity(903,"桂林市"));
        allRegionList.add(new RegionEntity(904,"梧州市"));
        allRegionList.add(new RegionEntity(905,"北海市"));
        allRegionList.add(new RegionEntity(906,"防城港市"));
    }

    /**
     * Indexes every entry by its code so that initRelation, insertCityInProvince and
     * initPrimaryList can find entries by number rather than by list position.
     */
    private void initMap() {
        for (RegionEntity entity : allRegionList) {
            allRegionMap.put(entity.cityid, entity);
        }
    }

    /**
     * Attaches provinces to each of the eight areas and, through insertCityInProvince, attaches
     * cities to each of those provinces. Of the 33 provinces in primaryList, only 3200 is attached
     * to no area, so it is the only one that never passes through insertCityInProvince.
     */
    private void initRelation() {
        // The map must already hold the area code; Map.get returns null for an absent key, and the
        // add on the following line would then throw.
        RegionEntity dongbei = allRegionMap.get(DONGBEI);
        dongbei.childCity.add(allRegionMap.get(1400));
        dongbei.childCity.add(allRegionMap.get(1700));
        dongbei.childCity.add(allRegionMap.get(2000));
        // Must come after the area's province list is filled, because the city scan walks that
        // list.
        insertCityInProvince(dongbei);

        RegionEntity huabei = allRegionMap.get(HUABEI);
        huabei.childCity.add(allRegionMap.get(100));
        huabei.childCity.add(allRegionMap.get(300));
        huabei.childCity.add(allRegionMap.get(1200));
        huabei.childCity.add(allRegionMap.get(2500));
        huabei.childCity.add(allRegionMap.get(2100));
        insertCityInProvince(huabei);

        RegionEntity huadong = allRegionMap.get(HUADONG);
        huadong.childCity.add(allRegionMap.get(200));
        huadong.childCity.add(allRegionMap.get(600));
        huadong.childCity.add(allRegionMap.get(500));
        huadong.childCity.add(allRegionMap.get(1800));

        huadong.childCity.add(allRegionMap.get(1900));
        huadong.childCity.add(allRegionMap.get(2400));

        huadong.childCity.add(allRegionMap.get(3100));
        insertCityInProvince(huadong);

        RegionEntity huazhong = allRegionMap.get(HUAZHONG);
        huazhong.childCity.add(allRegionMap.get(1300));
        huazhong.childCity.add(allRegionMap.get(1500));
        huazhong.childCity.add(allRegionMap.get(1600));
        insertCityInProvince(huazhong);

        RegionEntity huanan = allRegionMap.get(HUANAN);
        huanan.childCity.add(allRegionMap.get(800));
        huanan.childCity.add(allRegionMap.get(900));
        huanan.childCity.add(allRegionMap.get(1100));
        insertCityInProvince(huanan);

        RegionEntity xibei = allRegionMap.get(XIBEI);
        xibei.childCity.add(allRegionMap.get(700));
        xibei.childCity.add(allRegionMap.get(2200));
        xibei.childCity.add(allRegionMap.get(2300));
        xibei.childCity.add(allRegionMap.get(2600));
        xibei.childCity.add(allRegionMap.get(2900));
        insertCityInProvince(xibei);

        RegionEntity xinan = allRegionMap.get(XINAN);
        xinan.childCity.add(allRegionMap.get(400));
        xinan.childCity.add(allRegionMap.get(1000));
        xinan.childCity.add(allRegionMap.get(2700));
        xinan.childCity.add(allRegionMap.get(2800));
        xinan.childCity.add(allRegionMap.get(3000));
        insertCityInProvince(xinan);

        RegionEntity qita = allRegionMap.get(QITA);
        qita.childCity.add(allRegionMap.get(3300));
        insertCityInProvince(qita);
    }

    /**
     * Fills each province of the given area with the entries whose codes follow the province's
     * code without a gap. Example: for 500 it finds 501, 502 and so on up to 516, then stops
     * because 517 is not in the map. For 100 it finds nothing at 101 and leaves the list empty.
     * Entries are found through the map, so the split across initData methods does not matter
     * here, only the codes do.
     */
    private void insertCityInProvince(RegionEntity entity) {
        for (RegionEntity subEntity : entity.childCity) {
            int subCode = subEntity.cityid;

            // Stops at the first missing code, so a gap inside a province's numbering would cut
            // off every city after the gap.
            while (allRegionMap.get(subCode + 1) != null) {
                RegionEntity tmpEntity = allRegionMap.get(subCode + 1);
                subEntity.childCity.add(tmpEntity);
                subCode ++;
            }
        }
    }

    /**
     * Adds the ALL_REGION entry first, which getAllRegionEntity depends on, and then the 33
     * provinces in code order; this order fixes each province's digit in the region string, so
     * inserting or moving an entry shifts every digit after it.
     */
    private void initPrimaryList() {
        primaryList.add(allRegionMap.get(ALL_REGION));
        primaryList.add(allRegionMap.get(100));
        primaryList.add(allRegionMap.get(200));
        primaryList.add(allRegionMap.get(300));
        primaryList.add(allRegionMap.get(400));
        primaryList.add(allRegionMap.get(500));
        primaryList.add(allRegionMap.get(600));
        primaryList.add(allRegionMap.get(700));
        primaryList.add(allRegionMap.get(800));
        primaryList.add(allRegionMap.get(900));

        primaryList.add(allRegionMap.get(1000));
        primaryList.add(allRegionMap.get(1100));
        primaryList.add(allRegionMap.get(1200));
        primaryList.add(allRegionMap.get(1300));
        primaryList.add(allRegionMap.get(1400));
        primaryList.add(allRegionMap.get(1500));
        primaryList.add(allRegionMap.get(1600));
        primaryList.add(allRegionMap.get(1700));
        primaryList.add(allRegionMap.get(1800));
        primaryList.add(allRegionMap.get(1900));

        primaryList.add(allRegionMap.get(2000));
        primaryList.add(allRegionMap.get(2100));
        primaryList.add(allRegionMap.get(2200));
        primaryList.add(allRegionMap.get(2300));
        primaryList.add(allRegionMap.get(2400));
        primaryList.add(allRegionMap.get(2500));
        primaryList.add(allRegionMap.get(2600));
        primaryList.add(allRegionMap.get(2700));
        primaryList.add(allRegionMap.get(2800));
        primaryList.add(allRegionMap.get(2900));

        primaryList.add(allRegionMap.get(3000));
        primaryList.add(allRegionMap.get(3100));
        primaryList.add(allRegionMap.get(3200));
        primaryList.add(allRegionMap.get(3300));
    }

    /**
     * Times how long building the singleton takes, in milliseconds; only the first getInstance
     * call in a JVM does the work, so this measures the full construction.
     */
    public static void main(String[] args) {
        long beforeT = System.currentTimeMillis();
        RegionDB.getInstance();
        long nowT = System.currentTimeMillis();
        System.out.println("DB init: " + (nowT - beforeT));
    }
}
