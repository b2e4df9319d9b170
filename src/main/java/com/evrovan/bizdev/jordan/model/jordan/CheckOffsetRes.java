/*
 * Response whose integer flag reports whether the submitted offset may be applied.
 */
package com.evrovan.bizdev.jordan.model.jordan;

public class CheckOffsetRes {
    public Integer flag; // 0允许更新，1不允许更新，2允许更新，但是2分钟内存在其他更新请求
}
