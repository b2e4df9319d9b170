/*
 * Enum that pairs each constant with the matching nlp-lang Converter and forwards convert to it,
 * so callers in this package use the library without importing it.
 */
package com.evrovan.bizdev.nlp.commons.lang.jianfan;

/**
 * 简繁转换器, 转换表与转换逻辑交由 nlp-lang 的同名类完成
 */
public enum Converter {
  SIMPLIFIED(org.nlpcn.commons.lang.jianfan.Converter.SIMPLIFIED),
  TRADITIONAL(org.nlpcn.commons.lang.jianfan.Converter.TRADITIONAL);

  private final org.nlpcn.commons.lang.jianfan.Converter delegate;

  Converter(org.nlpcn.commons.lang.jianfan.Converter delegate) {
    this.delegate = delegate;
  }

  public String convert(String str) {
    return delegate.convert(str);
  }
}
