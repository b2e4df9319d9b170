/*
 * Response for a paged keyword listing: total and one page in cpcList. KeywordItem identity is
 * cpcId alone, and copyFromDetailItem refreshes an item from a GetKeywordDetailRes.KeywordItem,
 * taking only the fields this list shows.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;
import java.util.Objects;

public class GetKeywordListRes {
    /**
     * 总数
     */
    public int total;
    /**
     * 关键词集合
     */
    public List<KeywordItem> cpcList;
    public static class KeywordItem {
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
         * 状态，存字串到数据库ui上可能被描述为(-2停止、-1等待产品审核、0离线、1等待展现、2暂停、3展现中、4预算不足、5对方账号维护、6不合格、7预算不足、8一级行业业绩不合格、9二级行业业绩不合格、10label审核不合格、11落地页审核失败、12预算不足)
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
        public String cpcMatch;
        /**
         * Returns true for the same object, or when both cpcIds are non-null and the same; other fields are ignored.
         */
        @Override
        public boolean equals(Object o) {
            // Same reference short-circuits to true, so an item with a null cpcId still equals
            // itself.
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (o instanceof KeywordItem) {
                KeywordItem item2 = (KeywordItem) o;
                // Two different items that both have a null cpcId are not equal. Example: ids 7
                // and 7 give true; null and null give false.
                return this.cpcId != null && item2.cpcId != null && this.cpcId.equals(item2.cpcId);
            } else {
                return false;
            }
        }
        @Override
        public int hashCode() {
            // Objects.hash of cpcId; a null id hashes to a fixed value, consistent with equals.
            return Objects.hash(this.cpcId);
        }

        /**
         * Copies id, name, status, pause flag, metrics, price and match text; the group and plan
         * fields and cpcMatchType of the detail item are dropped. A null detailItem throws
         * NullPointerException.
         */
        public void copyFromDetailItem(GetKeywordDetailRes.KeywordItem detailItem) {
            cpcId = detailItem.cpcId;
            cpcName = detailItem.cpcName;
            status = detailItem.status;
            isPause = detailItem.isPause;
            click = detailItem.click;
            cost = detailItem.cost;
            acp = detailItem.acp;
            cpcPrice = detailItem.cpcPrice;
            cpcMatch = detailItem.cpcMatch;
        }
    }
}
