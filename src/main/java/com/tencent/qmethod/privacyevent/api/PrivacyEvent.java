/*
 * Static entry point that holds the configured IPrivacyEventComponent and forwards event
 * recording, post-login owner handling and report-period changes to PrivacyEventReport.
 */
package com.tencent.qmethod.privacyevent.api;

import com.tencent.qmethod.privacyevent.data.PrivacyEventItem;
import com.tencent.qmethod.privacyevent.report.PrivacyEventReport;

public class PrivacyEvent {

  /**
   * Starts null, so getPrivacyEventComponent returns null until setPrivacyEventComponent has run;
   * a later call replaces the earlier value.
   */
  private static IPrivacyEventComponent sPrivacyEventComponent = null;

  public static IPrivacyEventComponent getPrivacyEventComponent() {
    return sPrivacyEventComponent;
  }

  /**
   * 初始化组件配置
   */
  public static void setPrivacyEventComponent(IPrivacyEventComponent c) {
    sPrivacyEventComponent = c;
  }

  /**
   * 记录一个权限行为日志
   *
   * @param item           自定义权限行为信息，一般涉及到弹窗相关的业务都选择上传
   * @param saparedByLogin 是否埋点上报数据以登录为切割，如果埋点上报数据是默认区分登录状态的，则PrivacyEventReport.handleAfterLogin(openId);在登录之后调用即可
   */
  public static void reportUserPrivacyEvent(PrivacyEventItem item,
      boolean saparedByLogin) {
    PrivacyEventReport.onEventRecord(item, saparedByLogin);
  }

  /**
   * 统一处理 event 上报的 owner，在某些case中可能需要延迟启动上报，如 reportUserPrivacyEvent(PrivacyEventItem item, boolean saparedByLogin) method 的 saparedByLogin = true 时
   * 需要在登录后调用此 method
   */
  public static void handleEventOwnerAfterLogin(String eventOwner) {
    PrivacyEventReport.handleAfterLogin(eventOwner);
  }

  public static void setPrivacyEventReportPeriod(int reportPeriod) {
    // Assigns the static field directly, and no validation is applied to the value here.
    PrivacyEventReport.sPrivacyEventReportPeriod = reportPeriod;
  }
}
