package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 预算超限查询
 */
public class GetBudgetOverParam {
    // 无参信息
}
