/*
 * Response returning a list of keyword ids, null when unset.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class UpdateKeywordRes {
    public List<Long> cpcIds;
}
