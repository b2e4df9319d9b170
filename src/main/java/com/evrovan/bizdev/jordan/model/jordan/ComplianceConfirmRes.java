/*
 * Response with one nullable Boolean flag; a missing value stays null.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class ComplianceConfirmRes {
    // 预留字段
    public Boolean appMaterialRiskRemind; // 暂无使用，预留字段
}
