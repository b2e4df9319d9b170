package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 获取推广单元
 */
public class GetGroupListParam {
    /**
     * 状态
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
    /**
     * 计划id
     */
    public Long planId;
    /**
     * 单元名称，非必传！（Long java版本-1代接口变为查询全部）
     */
    public String groupName;
}
