/*
 * Response for a paged plan listing: total holds the count and cpcPlanTypes the items of one page.
 * Each CpcPlanItem is serializable and carries plan metrics mostly as strings, while counts use
 * boxed Long or Integer and may be null. isSameItem compares two items by plan id alone.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.io.Serializable;
import java.util.List;

/**
 * 获取所有计划
 */
public class GetAllCpcPlanResV2 {
    /**
     * 计划总数
     */
    public int total;
    /**
     * 每页的计划具体信息
     */
    public List<CpcPlanItem> cpcPlanTypes;

    public static class CpcPlanItem implements Serializable {
        /**
         * Fixed version id; changing it makes earlier serialized items fail to deserialize.
         */
        private static final long serialVersionUID = -7132678713859686082L;

        /**
         * 搜狗计划id
         */
        public long cpcPlanId;
        /**
         * 计划名称
         */
        public String cpcPlanName;
        /**
         * -1:其他状态（不包含表3,4） 3:停用 4:启用
         */
        public Long isPause;
        /**
         * 第3个元素描述说明
         - 客户端设置的状态
         */
        public String status;
        /**
         * 推广地域
         */
        public String region;
        /**
         * 主要影响是否展现
         - 排期是否展现实际上是读取了数据库中的排期中所有的时间点。然后和当前时间对比，如果在其中此时为展现时间
         - 在库中每个时间点对应0，1，0表示不展现，1表示展现
         */
        public String schedule;
        /**
         * cost
         */
        public String cost;
        /**
         * click
         */
        public String click;
        /**
         * acp
         */
        public String acp;
        /**
         * 封装cpc group 和idea数量
         */
        public Long groupNumber;
        /**
         * 关键词计划位桶数
         */
        public Long cpcNumber;
        /**
         * Boxed like cpcNumber, so it stays null when not set.
         */
        public Long cpcIdeaNumber;
        /**
         * 否词数量
         */
        public Integer negativeWordNum;
        /**
         * 精确否定词数量
         */
        public Integer exactNegativeNum;
        /**
         * 移动溢价
         */
        public String mobilePriceRate;
        /**
         * 计划预算
         */
        public String budget;
        /**
         * 是否使用账户地域(1:使用,-1:不使用)
         */
        public Integer isUseAccountRegion;
        /**
         * 基于计划的地域
         */
        public String showRegion;
        /**
         * 城市或者多城市，取代了region
         */
        public String city;
        /**
         * 今天还可以操作的次数
         */
        public int remainAdjustTime;

        /**
         * Matches on cpcPlanId only; a null argument returns false, and other fields such as name
         * or cost are ignored. Example: two items with id 42 but different names match.
         */
        public boolean isSameItem(CpcPlanItem item2) {
            if (item2 == null) {
                return false;
            }
            return this.cpcPlanId == item2.cpcPlanId;
        }
    }
}
