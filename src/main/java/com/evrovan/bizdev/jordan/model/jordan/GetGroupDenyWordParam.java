/*
 * Request naming one group by id; as a primitive it defaults to zero.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetGroupDenyWordParam {

    public long groupId; // 搜狗单元id
}
