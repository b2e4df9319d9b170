/*
 * Word lookup over a SmartForest prefix tree, done wholly by the nlp-lang class it extends; both
 * constructors only pass their arguments up.
 */
package com.evrovan.bizdev.nlp.commons.lang.tire;

import org.nlpcn.commons.lang.tire.domain.SmartForest;

/**
 * 前缀树取词, 交由 nlp-lang 的同名类完成
 */
public class SmartGetWord<T> extends org.nlpcn.commons.lang.tire.SmartGetWord<T> {
  public SmartGetWord(SmartForest<T> forest, String content) {
    super(forest, content);
  }

  public SmartGetWord(SmartForest<T> forest, char[] chars) {
    super(forest, chars);
  }
}
