package com.evrovan.bizdev.jordan.model.jordan;

/**
 * 批量更新关键词匹配模式
 */
public class UpdateMatchRes {

}
