/*
 * Request listing group ids whose details are fetched; the list may be null.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class GetGroupDetailParam {

    public List<Long> groupIds; // long array
}
