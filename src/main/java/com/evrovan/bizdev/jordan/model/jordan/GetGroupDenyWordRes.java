/*
 * Response with one group's id and its negative and exact negative word lists.
 */
package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class GetGroupDenyWordRes {

    public long groupId; // 搜狗单元id
    public List<String> negativeWords; // 否定词array
    public List<String> exactNegativeWords; // 精确否定词array
}
