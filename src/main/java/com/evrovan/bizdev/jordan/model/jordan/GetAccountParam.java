package com.evrovan.bizdev.jordan.model.jordan;

/**
 * Same raw/target pair as CheckOffsetParam.
 */
public class GetAccountParam {

    public String raw; // device offset的raw字段
    public String target; // device offset的target字段
}
