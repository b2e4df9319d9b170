package com.evrovan.bizdev.nlp.commons.lang.tire.domain;

/**
 * 前缀树的根, 交由 nlp-lang 的同名类完成
 */
public class Forest extends org.nlpcn.commons.lang.tire.domain.Forest {
}
