package com.tencent.qmethod.protection.api;

import java.util.HashMap;

/**
 * Receives each monitored privacy API call: the API group (e.g. privacy_p_device_info), the call's
 * signature, whether the system API really ran, the extra report params (may be null) and, when
 * PrivacyProtection.getLogSystemCallStack() is on, the caller's stack (else null).
 */
public interface IReporter {
    void report(String api, String signature, boolean isInvoke, HashMap<String, String> extra, String stack);
}
