/*
 * Request naming one plan by id to read its negative words.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetPlanDenyWordParam {

    public long cpcPlanId; // 搜狗计划id
}
