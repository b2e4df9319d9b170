/*
 * Contract for running a SemRequest to completion and reporting through a ResultCallback.
 */
package com.evrovan.speech.sem;

public interface RequestRunner {
    void execute(SemRequest request, ResultCallback callback);
}
