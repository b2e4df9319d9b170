/*
 * Prefix-tree word lookup over a Forest, typed so each match carries a String[] of parameters.
 * getParam(int) returns one element of the array getParam() gives, or null when that array is null
 * or the index is past its end.
 */
package com.evrovan.bizdev.nlp.commons.lang.tire;

import com.evrovan.bizdev.nlp.commons.lang.tire.domain.Forest;

/**
 * 通过前缀树实现的简单分词
 * 
 */
public class GetWord extends SmartGetWord<String[]> {
  public GetWord(Forest forest, String cs) {
    super(forest, cs);
  }

  public GetWord(Forest forest, char[] cs) {
    super(forest, cs);
  }

  public String getParam(int i1) {
    String[] p = getParam();
    if (p == null) {
      return null;
    } else if (i1 < p.length) {
      return p[i1];
    } else {
      return null;
    }
  }

  /**
   * 获取语义结果
   * @return 与 {@link #getParam()} 等效
   * */
  public String[] getParams() {
    return getParam();
  }

}
