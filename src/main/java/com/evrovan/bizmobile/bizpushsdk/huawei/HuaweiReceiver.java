/*
 * Declares an empty class with no fields or behavior.
 */
package com.evrovan.bizmobile.bizpushsdk.huawei;

public class HuaweiReceiver {
}
