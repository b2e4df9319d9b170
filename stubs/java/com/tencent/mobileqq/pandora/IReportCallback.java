// Stand-in for the Pandora identifier SDK's report callback (com.tencent.mobileqq.pandora): told of
// every identifier the SDK really reads from the system (module "device_info" or "network", and the
// system method).
package com.tencent.mobileqq.pandora;

public interface IReportCallback {
    void onReport(String module, String method);
}
