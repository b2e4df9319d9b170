package com.evrovan.bizdev.jordan.model.jordan;

/**
 * Same raw/target pair as GetAccountParam and GetAgentInfoParam.
 */
public class CheckOffsetParam {

    public String raw; // device offset字段下的raw字段
    public String target; // 待提交的device offset字段值
}
