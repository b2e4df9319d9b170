/*
 * Paged idea-list query: group and plan ids, status, order, page, page size.
 */
package com.evrovan.bizdev.jordan.model.jordan.creative;

public class GetIdeaListParam {

    public Long groupId;
    public int status;
    public int order;
    public int page;
    public int pageSize;
    public Long planId;
}
