package com.evrovan.bizdev.jordan.model.databoard;

import java.util.List;

/**
 * 排期消耗数据
 */
public class ShowCostResult {
    // 所有product line（业务线、团队）的消耗详情。list中数据依次为业务线code（如OPPO）、业务线名（如OPPO-信息流）、消耗、业务线当前状态（-2停止、0离线、1等待展现、2暂停、3展现中、4预算提醒、5推大于修、6推小于投、7超预算、99即将停止、10点睛半停、20点睛全停、30 agent账户推广计划数为0）
    public List<List<String>> productLineCost;
    // 整个agent的消耗数据汇总。约定格式同productlinecost
    public List<List<String>> summaryCost;
}
