package com.evrovan.bizdev.jordan.model.jordan;

/**
 * Field	Description	Type	Example
 * agentId	账户id	Long	10000
 * agentName	账户名	String
 * agentCompany	公司名	String
 * agentType	账户类型	String	区域经理
 * operable	是否可编辑	Boolean	true
 */
public class GetAgentInfoRes {

    public Long agentId;
    public String agentName;
    public String agentCompany;
    public String agentType;
    /**
     * Boxed Boolean, so an unset operable is null rather than false.
     */
    public Boolean operable;
}
