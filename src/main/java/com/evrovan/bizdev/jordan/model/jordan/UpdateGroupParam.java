/*
 * Group update request; all fields start null, marking those not set by the caller.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdateGroupParam {

    public List<Long> groupIds = null;
    public Long planId = null;
    public Integer isPause = null;
    public Double groupPrice = null;
    public Integer status = null;
    public String groupName = null;
}
