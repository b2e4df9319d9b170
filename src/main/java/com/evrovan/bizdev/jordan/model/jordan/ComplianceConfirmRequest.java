/*
 * Request listing the material types to confirm; the constructor stores the given list reference
 * as is.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class ComplianceConfirmRequest {

    // 经过我们APP确认风险的物料类型
    public List<String> types;

    public ComplianceConfirmRequest(List<String> types) {
        this.types = types;
    }
}
