package com.evrovan.bizdev.nlp;

public final class R {
  private R() {
  }

}
