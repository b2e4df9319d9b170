/*
 * Response for a paged group listing; total counts matches and groupList holds one page. GroupItem
 * identity is the groupId alone, so lists and hash sets treat two items with the same id as equal,
 * and copyFromDetailItem refreshes an item from the richer detail record.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;
import java.util.Objects;

/**
 * 获取推广单元
 */
public class GetGroupListRes {
    /**
     * 总数
     */
    public int total;
    /**
     * 每页的具体信息
     */
    public List<GroupItem> groupList;
    public static class GroupItem {
        /**
         * 搜狗单元id
         */
        public long groupId;
        /**
         * 搜狗单元名称
         */
        public String groupName;
        /**
         * 搜狗计划id
         */
        public long planId;
        /**
         * 计划名称
         */
        public String planName;
        /**
         * 单元价格
         */
        public String groupPrice;
        /**
         * 编辑的状态，存字串到数据库，在ui上可能是一些特殊字符(-2停止、-1等待产品审核、0离线、1等待展现、2暂停、3展现中、7手机暂停、8对方账号维护、10手机费用不足、20费用不足，计划暂停、99即将停止)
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
         * Two items are equal when their groupIds match, whatever their names or metrics; null and
         * non-GroupItem arguments return false.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o instanceof GroupItem) {
                GroupItem item2 = (GroupItem) o;
                return this.groupId == item2.groupId;
            } else {
                return false;
            }
        }
        /**
         * Hashes groupId only, matching equals so equal items land in the same hash bucket.
         */
        @Override
        public int hashCode() {
            return Objects.hash(this.groupId);
        }

        /**
         * Overwrites every field, groupId included, from the detail item; a null detailItem throws
         * NullPointerException.
         */
        public void copyFromDetailItem(GetGroupDetailRes.GroupItem detailItem) {
            groupId = detailItem.groupId;
            groupName = detailItem.groupName;
            planId = detailItem.planId;
            planName = detailItem.planName;
            groupPrice = detailItem.groupPrice;
            status = detailItem.status;
            isPause = detailItem.isPause;
            click = detailItem.click;
            cost = detailItem.cost;
            acp = detailItem.acp;
        }
    }
}
