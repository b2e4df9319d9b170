package com.evrovan.bizdev.jordan.model.jordan;

import java.util.List;

public class GetAgenUserListRes {

    /**
     * totalCount covers every account; total counts after filtering; accountTypeVos holds only the
     * current page.
     */
    public int totalCount; // 库内所有，共1个
    public int total; // 当前过滤之后的数量，共1个
    /**
     * Field	Description	Type	Example
     * accountId	账户id	Long	10000
     * username	账户名	String
     * status	跳转类型	String	OK
     * company	公司名	String
     * isClick	isClick	Boolean	true
     */
    public List<InfoItem> accountTypeVos; // 分页后，当前页面数据

    public static class InfoItem {
        public Long accountId;
        public String username;
        public String status;
        public String company;
        public Boolean isClick;
    }
}
