/*
 * Reply payload saying whether notifications are wanted.
 */
package com.evrovan.bizmobile.bizpushsdk.entity;

public class QueryNotifyRes {

    public boolean needNotify;      //是否需要通知
    
}
