package com.evrovan.bizdev.jordan.api;

/**
 * 提供 Retrofit 接口实例的接口管理类
 */
public interface ApiProvider<S> {
    S getService();
}
