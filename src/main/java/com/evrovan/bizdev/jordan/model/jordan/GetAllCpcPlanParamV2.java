package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 获取所有计划
 */
public class GetAllCpcPlanParamV2 {
    /**
     * 计划名称
     */
    public String planName;
    /**
     * 状态(1,已启用;2,维护中;3,已暂停;6,审核中;8,未通过)
     */
    public int status;
    /**
     * 1升序 2降序
     */
    public int order;
    /**
     * 第几页 0-n
     */
    public int page;
    /**
     * 每页大小
     */
    public int pageSize;
}
