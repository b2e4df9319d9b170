/*
 * Request setting one match type for the listed keyword ids.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdateMatchParam {
    public List<Long> cpcIds = null;
    /**
     * UpdateMatchType
     */
    public int matchType;
}
