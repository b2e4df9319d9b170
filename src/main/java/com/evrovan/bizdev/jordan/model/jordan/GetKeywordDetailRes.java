/*
 * Response for keyword details: total and the list of KeywordItem records, each serializable and
 * carrying keyword, group and plan ids and names, prices, status and metrics. Ids are boxed Long,
 * so any may be null. GetKeywordListRes.KeywordItem.copyFromDetailItem reads a subset of these
 * fields.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.io.Serializable;
import java.util.List;

public class GetKeywordDetailRes {
    /**
     * 总数，暂时可能用不上
     */
    public int total;
    /**
     * 关键词集合
     */
    public List<KeywordItem> cpcList;
    public static class KeywordItem implements Serializable {
        /**
         * Fixed version id; changing it makes earlier serialized items fail to deserialize.
         */
        private static final long serialVersionUID = 1277543569739420034L;

        /**
         * 关键词id
         */
        public Long cpcId;
        /**
         * 关键词名
         */
        public String cpcName;
        /**
         * 关键词价格
         */
        public String cpcPrice;
        /**
         * 搜狗单元id
         */
        public Long groupId;
        /**
         * 搜狗单元名称
         */
        public String groupName;
        /**
         * 搜狗计划id
         */
        public Long planId;
        /**
         * 搜狗计划名称
         */
        public String planName;
        /**
         * 单元价格
         */
        public String groupPrice;
        /**
         * 状态
         */
        public String status;
        /**
         * 设置的状态
         */
        public Integer isPause;
        /**
         * 点击量
         */
        public String click;
        /**
         * 花费
         */
        public String cost;
        /**
         * 平均点击价格
         */
        public String acp;
        /**
         * 关键词匹配模式完全匹配与广泛匹配等
         */
        public Integer cpcMatchType;
        /**
         * 关键词匹配模式完全匹配与广泛匹配等
         */
        public String cpcMatch;
    }
}
