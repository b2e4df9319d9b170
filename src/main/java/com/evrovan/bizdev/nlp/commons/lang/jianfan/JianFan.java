/*
 * Static wrapper for Chinese script conversion: j2f goes simplified to traditional through
 * Converter.TRADITIONAL, f2j the reverse through Converter.SIMPLIFIED, and bindApp keeps an
 * Application in a static field.
 */
package com.evrovan.bizdev.nlp.commons.lang.jianfan;

import android.app.Application;

/**
 * 简繁转换
 */
public class JianFan {
  public static Application app;
  /**
   * 绑定应用
   * */
  public static void bindApp(Application app1) {
    app = app1;
  }

  /** 简体转为繁体 */
  public static String j2f(String str) {
    return Converter.TRADITIONAL.convert(str);
  }

  /** 繁体转为简体*/
  public static String f2j(String str) {
    return Converter.SIMPLIFIED.convert(str);
  }
}
