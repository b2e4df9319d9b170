/*
 * Contract for making one attempt at a request and returning its SemResponse.
 */
package com.evrovan.speech.sem;

public interface RequestSender {
    SemResponse send(SemRequest request);
}
