/*
 * Request body holding a single date string for the cost board query.
 */
package com.evrovan.bizdev.jordan.model.databoard;

public class ShowCostParam {
    public String statDate; // 暂定，传yyyy-MM-dd形式的时间戳
}
