/*
 * A serializable push message with a uuid and the push vendor that delivered it; it has getters
 * only, and toString prints both fields for logs.
 */
package com.evrovan.bizmobile.bizpushsdk.core;

import java.io.Serializable;

/**
 * 广播给应用的推送消息
 */
public class BizPushMessage implements Serializable {

    private String uuid;

    /** 推送厂商，见 PushConstant.THIRDPARTY_* */
    private String thirdParty;

    public String getUuid() {
        return uuid;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    @Override
    public String toString() {
        return "BizPushMessage{uuid='" + uuid + "', thirdParty='" + thirdParty + "'}";
    }
}
