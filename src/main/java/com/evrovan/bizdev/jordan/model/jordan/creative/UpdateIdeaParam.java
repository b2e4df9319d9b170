/*
 * Request naming several idea ids with one pause flag and status for all.
 */
package com.evrovan.bizdev.jordan.model.jordan.creative;

import java.util.List;

public class UpdateIdeaParam {

    public List<Long> cpcIdeaIds;
    public Long groupId;
    public int isPause;
    public int status;
    public Long planId;
}
