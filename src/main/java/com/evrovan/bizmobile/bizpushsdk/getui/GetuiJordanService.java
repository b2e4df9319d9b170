/*
 * Subclasses the Getui SDK PushService without overriding anything, keeping its default behaviour.
 */
package com.evrovan.bizmobile.bizpushsdk.getui;

import com.igexin.sdk.PushService;

public class GetuiJordanService extends PushService {
    // 继承PushService, 使用个推SDK默认提供服务

}
