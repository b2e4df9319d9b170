/*
 * Update request where each field defaults to null, or -1 for status; a null field means no value
 * was set for it.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdateCpcPlanParam {
    public int status = -1; // UpdateCpcPlanType
    public String planName = null;
    public List<Long> cpcPlanIds = null;
    public Integer isPause = null;
    public Double budget = null;
    public Double mobilePriceRate = null;
    public Integer isUseAccountRegion = null;
    public String region = null;
    public String city = null;
    public String schedule = null;
}
