/*
 * Thin static wrappers over LocalBroadcastManager for in-process broadcasts identified only by an
 * action string, with no extras. sendBroadcast and registerReceiver return silently on null
 * arguments. Each registration should be matched by unregisterReceiver with the same receiver to
 * avoid leaks.
 */
package com.evrovan.bizdev.jordan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 本class, 封装localbroadcast相关操作, 静态方法防止使用中冗余代码
 * <p/>
 * <p/>
 * 备注 :
 * 1. 发送广播或者注册广播时, 都需要设置action, 区分发送接收广播事件
 * <p/>
 * 2. BroadcastReceiver, 执行速度占用用户界面时间，onReceive时候, 不要做其他太耗时的操作
 * BroadcastReceiver, 和 Activity, Service 一样，需要考虑内存泄露, 考虑静态变量
 */
public class JordanBroadcast {

    /**
     * 发送局部广播
     */
    public static void sendBroadcast(Context context, String broadcastAction) {
        if (context == null || broadcastAction == null) {
            return;
        }

        // The intent carries only the action, so receivers can tell events apart by action alone.
        Intent intent = new Intent(broadcastAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 注册局部广播, broadcastAction 不为null
     */
    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, String broadcastAction) {
        if (context == null || broadcastReceiver == null || broadcastAction == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(broadcastAction);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Has no null guard, unlike the other two methods; a null context fails inside getInstance.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }
}
