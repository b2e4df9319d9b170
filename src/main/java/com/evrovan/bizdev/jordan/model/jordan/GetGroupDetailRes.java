package com.evrovan.bizdev.jordan.model.jordan;

import java.io.Serializable;
import java.util.List;

public class GetGroupDetailRes {

    public int total; // 总数，暂时无用
    public List<GroupItem> groupList; // 组集合
    /**
     * The fixed serialVersionUID keeps previously serialized GroupItems readable; changing it
     * breaks that.
     */
    public static class GroupItem implements Serializable {
        private static final long serialVersionUID = -597156857506735882L;

        public long groupId; // 搜狗单元id
        public String groupName; // 搜狗单元名称
        public long planId; // 搜狗计划id
        public String planName; // 计划名称
        public String groupPrice; // 单元价格
        public String status; // 编辑的状态 1正常，3暂停，4开启
        public Integer isPause; // 设置状态 1正常，3暂停，4开启
        public String click; // 点击数
        public String cost; // 消费
        public String acp; // acp
        /**
         * negativeWordNum and exactNegativeNum are not copied into GetGroupListRes.GroupItem.
         */
        public Integer negativeWordNum; // 否定词的数量(其实是第二级word的数量) 3
        public Integer exactNegativeNum; // 精确否定词的数量(其实是第一级word的数量 ) 2
        public String cpcNumber; // 关键词数	String	--
        public String cpcIdeaNumber; // 推广创意数	String	--
    }
}
