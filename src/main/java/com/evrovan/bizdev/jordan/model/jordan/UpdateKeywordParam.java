/*
 * Keyword update request; every field starts null, so only assigned fields carry values, and
 * cpcIds lists the keywords.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdateKeywordParam {
    public List<Long> cpcIds = null;
    public Long planId = null;
    public Long groupId = null;
    public Integer isPause = null;
    public Double maxPrice = null;
    /**
     * UpdateMatchType
     */
    public Integer cpcMatchType = null;
    public List<Integer> statusList = null;
    public String cpcName = null;

}
