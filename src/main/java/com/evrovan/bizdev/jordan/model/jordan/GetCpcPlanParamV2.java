/*
 * Request listing plan ids as a boxed Long array; entries may be null.
 */
package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 获取计划详细信息
 */
public class GetCpcPlanParamV2 {
    public Long[] cpcPlanIds;
}
