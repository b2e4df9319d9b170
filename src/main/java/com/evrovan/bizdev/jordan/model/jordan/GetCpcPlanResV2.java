package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

/**
 * 查询搜狗计划
 */
public class GetCpcPlanResV2 {
    /**
     * 计划具体信息
     */
    public List<GetAllCpcPlanResV2.CpcPlanItem> cpcPlanTypes;
}
