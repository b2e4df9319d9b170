/*
 * Request listing keyword ids; the list starts null until a caller assigns it.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class GetKeywordDetailParam {

    /**
     * 关键字id集合
     */
    public List<Long> cpcIds = null;
}
