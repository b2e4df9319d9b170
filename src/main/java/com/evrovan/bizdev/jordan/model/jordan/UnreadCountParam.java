package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 获取未读信息条数列表
 */
public class UnreadCountParam {
    // 后端约定这个接口无传参
}
