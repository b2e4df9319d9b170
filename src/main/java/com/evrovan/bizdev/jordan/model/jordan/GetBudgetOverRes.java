package com.evrovan.bizdev.jordan.model.jordan;

public class GetBudgetOverRes {
    /**
     * Boxed Long, so id is null when the response omits it.
     */
    public Long id; // 暂定 预算超限为1
    public String message; // 超限文案。暂定：您已超限5335.20
}
