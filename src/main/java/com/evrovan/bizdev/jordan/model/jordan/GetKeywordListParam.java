/*
 * Paged keyword query filtered by group, plan, status list and optional name.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

/**
 * 根据推广单元分页获取关键词
 */
public class GetKeywordListParam {
    /**
     * Boxed ids, so either may be left null.
     */
    public Long groupId;
    public Long planId;
    /**
     * 状态集合
     */
    public List<Integer> statusList;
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
     * 关键字名，可为空
     */
    public String cpcName;
}
