/*
 * Translates numeric codes stored on customer records into the Chinese labels shown on screen,
 * turns interest-degree labels back into codes, and supplies fixed option lists for regions,
 * devices and follow-up subjects. Every method is static and keeps no state, and the lists and
 * maps are built anew on each call. The region names from getRegionList select province lists in
 * getCityList, and those province names, together with the all-regions entry, are the keys that
 * getAddressCode turns into numbers. The lookups differ in what null and unknown codes give, so
 * check each one before swapping one for another.
 */
package com.evrovan.bizdev.jordan.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDataUtil {

    /**
     * Null gives an empty string. Only code 2 gives the individual label; every other value,
     * including 0, 1 or an unknown code, gives the enterprise label.
     */
    public static String getCustType(Integer type) {
        if (type == null) {
            return "";
        }
        return type == 2 ? "个人客户" : "企业客户";
    }


    /**
     * Codes 1 to 3 map to the three size labels; null and every other code give an empty string.
     */
    public static String getCustScale(Integer type) {
        if (type == null) {
            return "";
        }

        switch (type) {
            case 1:
                return "小";
            case 2:
                return "中";
            case 3:
                return "大";
            default:
                return "";
        }
    }

    /**
     * Unlike the scale lookup, a code outside 1 to 4 gives the 其他 label rather than an empty
     * string; only null gives empty.
     */
    public static String getJob(Integer type) {

        if (type == null) {
            return "";
        }

        switch (type) {
            case 1:
                return "老板";
            case 2:
                return "总监";
            case 3:
                return "经理";
            case 4:
                return "推广负责人";
            default:
                return "其他";
        }
    }

    /**
     * The PC-site label is the default branch, so code 1 and any unknown code such as 9 both give
     * it; only null gives an empty string.
     */
    public static String getSiteStatus(Integer type) {
        if (type == null) {
            return "";
        }

        switch (type) {
            case 2:
                return "有WAP网站";
            case 3:
                return "两者都有";
            case 4:
                return "两者都无";
            default:
                return "有PC网站";
        }

    }

    public static String getSex(boolean status) {
        return status ? "男" : "女";
    }


    public static String hasPromotionHistory(boolean status) {
        return status ? "参加过推广" : "没参加过推广";
    }


    /**
     * When status is false the platforms list is never read, so it may be null then; when status
     * is true it must be non-null. Each platform becomes its label followed by a semicolon: [1, 7]
     * with otherDetail "x" gives "百度;其他(x);", and an empty list gives "".
     */
    public static String getPromotionHistory(boolean status, List<Integer> platforms, String otherDetail) {
        if (!status) {
            return "没参加过推广";
        }

        StringBuilder sb = new StringBuilder();
        for (Integer platform : platforms) {

            String plat = getPlat(platform);

            // Only codes that getPlat maps to the other label carry otherDetail in parentheses; a
            // null otherDetail is concatenated as the text "null".
            if ("其他".equals(plat)) {
                sb.append(plat + "(" + otherDetail + ")");
            } else {
                sb.append(plat);
            }
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * A null element maps to an empty label, so in getPromotionHistory it still adds a lone
     * semicolon. Any code other than 1 to 3 maps to the other label.
     */
    private static String getPlat(Integer platform) {
        if (platform == null) {
            return "";
        }

        switch (platform) {
            case 1:
                return "百度";
            case 2:
                return "谷歌";
            case 3:
                return "360";
            default:
                return "其他";
        }

    }

    /**
     * Code 4 and every unknown code fall to the order-customer default; only null gives an empty
     * string.
     */
    public static String getCustStage(Integer stage) {

        if (stage == null) {
            return "";
        }

        switch (stage) {
            case 1:
                return "公共客户";
            case 2:
                return "临时客户";
            case 3:
                return "私有客户";
            default:
                return "订单客户";
        }
    }


    /**
     * Null and out-of-range codes both give the C label, the same as code 5, so an unset degree
     * reads as C here.
     */
    public static String getInterestDegree(Integer degree) {
        if (degree == null) {
            return "C类-未明确意愿";
        }

        switch (degree) {
            case 1:
                return "V类-已收款";
            case 2:
                return "W类-已签合同";
            case 3:
                return "A类-有明确意愿";
            case 4:
                return "B类-有兴趣点";
            case 5:
                return "C类-未明确意愿";
            case 6:
                return "D类-暂时无意愿";
            default:
                return "C类-未明确意愿";
        }
    }

    /**
     * The order matches codes 1 to 6, so the label at index i belongs to code i + 1; index 2, for
     * example, is code 3.
     */
    public static List<String> getInterestDegree() {
        List<String> list = new ArrayList<>();
        list.add("V类-已收款");
        list.add("W类-已签合同");
        list.add("A类-有明确意愿");
        list.add("B类-有兴趣点");
        list.add("C类-未明确意愿");
        list.add("D类-暂时无意愿");
        return list;
    }

    /**
     * Uses the same table as getInterestDegree(Integer), but null and out-of-range codes give a
     * dash instead of the C label.
     */
    public static String transferInterestDegree(Integer degree) {
        if (degree == null) {
            return "—";
        }
        switch (degree) {
            case 1:
                return "V类-已收款";
            case 2:
                return "W类-已签合同";
            case 3:
                return "A类-有明确意愿";
            case 4:
                return "B类-有兴趣点";
            case 5:
                return "C类-未明确意愿";
            case 6:
                return "D类-暂时无意愿";
            default:
                return "—";
        }
    }

    /**
     * Reverses both label lookups: each label gives its code 1 to 6, while null, the dash and any
     * other text give 0. A round trip keeps codes 1 to 6, but
     * getInterestNum(getInterestDegree(null)) is 5, not 0.
     */
    public static Integer getInterestNum(String degree) {
        if (degree == null) {
            return 0;
        }
        switch (degree) {
            case "V类-已收款":
                return 1;
            case "W类-已签合同":
                return 2;
            case "A类-有明确意愿":
                return 3;
            case "B类-有兴趣点":
                return 4;
            case "C类-未明确意愿":
                return 5;
            case "D类-暂时无意愿":
                return 6;
            default:
                return 0;
        }
    }


    public static String getDataSource(Integer source) {

        if (source == null) {
            return "";
        }

        switch (source) {
            case 1:
                return "销售录入";
            case 2:
                return "白金客户";
            case 3:
                return "乌巢客户";
            case 4:
                return "页面注册";
            case 5:
                return "页面注册（无线）";
            default:
                return "来电咨询";
        }
    }


    /**
     * A name that is not a key, null included, gives null, and a caller that unboxes that result
     * to int gets a NullPointerException.
     */
    public static Integer getAddressCode(String name) {

        Map<String, Integer> map = new HashMap<>();
        map.put("所有地区", 0);
        map.put("北京", 1);
        map.put("上海", 2);
        map.put("天津", 3);
        map.put("重庆", 4);
        map.put("安徽", 5);
        map.put("福建", 6);
        map.put("甘肃", 7);
        map.put("广东", 8);
        map.put("广西", 9);
        map.put("贵州", 10);
        map.put("海南", 11);
        map.put("河北", 12);
        map.put("河南", 13);
        map.put("黑龙江", 14);
        map.put("湖北", 15);
        map.put("湖南", 16);
        map.put("吉林", 17);
        map.put("江苏", 18);
        map.put("江西", 19);
        map.put("辽宁", 20);
        map.put("内蒙古", 21);
        map.put("宁夏", 22);
        map.put("青海", 23);
        map.put("山东", 24);
        map.put("山西", 25);
        map.put("陕西", 26);
        map.put("四川", 27);
        map.put("西藏", 28);
        map.put("新疆", 29);
        map.put("云南", 30);
        map.put("浙江", 31);
        map.put("无地区", 32);
        map.put("港澳台及海外", 33);

        return map.get(name);

    }

    /**
     * Matching is exact and case-sensitive, so "PC" gives null while "pc" gives 1.
     */
    public static Integer getDeviceCode(String name) {

        Map<String, Integer> map = new HashMap<>();

        map.put("全部设备", 0);
        map.put("pc", 1);
        map.put("无线", 2);

        return map.get(name);
    }

    /**
     * Each known region returns a new mutable list whose province names are all keys of
     * getAddressCode.
     */
    public static List<String> getCityList(String name) {
        if ("华北地区".equals(name)) {
            String[] str = {"北京", "天津", "河北",
                    "内蒙古", "山西"};
            return new ArrayList<>(Arrays.asList(str));
        }

        if ("东北地区".equals(name)) {
            String[] str = {"黑龙江", "吉林", "辽宁"};
            return new ArrayList<>(Arrays.asList(str));
        }

        if ("华东地区".equals(name)) {
            String[] str = {"上海", "福建", "安徽", "江苏", "江西", "山东", "浙江"};
            return new ArrayList<>(Arrays.asList(str));
        }

        if ("华中地区".equals(name)) {
            String[] str = {"河南", "湖北", "湖南"};
            return new ArrayList<>(Arrays.asList(str));
        }

        if ("华南地区".equals(name)) {
            String[] str = {"广东", "广西", "海南"};
            return new ArrayList<>(Arrays.asList(str));
        }

        if ("西南地区".equals(name)) {
            String[] str = {"重庆", "贵州", "四川", "西藏", "云南"};
            return new ArrayList<>(Arrays.asList(str));
        }

        if ("西北地区".equals(name)) {
            String[] str = {"甘肃", "宁夏", "青海", "陕西", "新疆"};
            return new ArrayList<>(Arrays.asList(str));
        }


        if ("其他地区".equals(name)) {
            String[] str = {"港澳台及海外"};
            return new ArrayList<>(Arrays.asList(str));
        }


        // Null, unknown names and the all-regions entry from getRegionList end up here and get a
        // one-element list holding two spaces, so the result is never empty.
        List<String> list = new ArrayList<>();
        list.add("  ");
        return list;
    }

    public static List<String> getRegionList() {
        List<String> list = new ArrayList<>();
        list.add("所有地区");
        list.add("华北地区");
        list.add("东北地区");
        list.add("华东地区");
        list.add("华中地区");
        list.add("华南地区");
        list.add("西南地区");
        list.add("西北地区");
        list.add("其他地区");
        return list;
    }

    /**
     * Offers only the labels that getDeviceCode maps to 0 and 2; its "pc" key has no entry here.
     */
    public static List<String> getListDevice() {
        List<String> list = new ArrayList<>();
        list.add("全部设备");
        list.add("无线");
        return list;
    }

    public static List<String> getListSubject() {
        List<String> list = new ArrayList<>();
        list.add("洽谈逼单");
        list.add("定期回访");
        list.add("确认意向");
        list.add("合作签单");

        return list;
    }


}
