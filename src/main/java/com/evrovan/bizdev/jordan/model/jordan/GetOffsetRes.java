/*
 * Response with a status flag and the raw offset string; the nested Detail pairs a timestamp with
 * an offset.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class GetOffsetRes {
    public Integer flag; // 0有差异，1无差异，2做限流使用，返回码为0表示需要限流
    public String raw; // 选修字段，如果用户有配置device offset就存放到这里。例如 0#2,1#10,2#-12,4#-12
    public static class Detail {
        public Long timestamp; // 1606118855819
        public Integer offset; // 8 偏移量
    }
}
