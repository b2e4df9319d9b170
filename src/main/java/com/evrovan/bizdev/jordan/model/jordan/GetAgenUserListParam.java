/*
 * Paged query of agent users filtered by name, with page and size.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetAgenUserListParam {
    public String queryName;
    public int page;
    public int pageSize;
}
