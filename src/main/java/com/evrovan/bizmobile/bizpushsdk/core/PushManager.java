package com.evrovan.bizmobile.bizpushsdk.core;

import android.content.Context;

/** 对外提供给三方厂商推送接口进行抽象，覆盖对应的功能 */

public interface PushManager {

    /**
     * 注册厂商推送通道
     * @param context 上下文
     */
    void register(Context context);

    /**
     * 取消注册厂商推送通道
     * @param context
     */
    void unregister(Context context);

    /**
     * 设置别名
     * @param context 上下文
     * @param alias 别名
     */
    void setAlias(Context context,String alias);

    /**
     * 取消设置别名
     * @param context 上下文
     * @param alias 别名
     */
    void unsetAlias(Context context,String alias);


    /**
     * 设置标签列表
     * @param context 上下文
     * @param tags 标签列表
     */
    void setTags(Context context,String... tags);

    /**
     * 取消设置标签列表
     * @param context 上下文
     * @param tags 标签列表
     */
    void unsetTags(Context context,String... tags);

    /**
     * 获取Manager管理对象的名称
     * @return 管理对象名称
     */
    String getName();
}
