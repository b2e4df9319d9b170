/*
 * Callbacks a RequestRunner reports to; in RetryingRunner the boolean returns decide whether the
 * request is sent again.
 */
package com.evrovan.speech.sem;

public interface ResultCallback {
    boolean onSuccess(SemRequest request, int responseCode, String result);

    boolean onReportError(SemRequest request, int retryCount, int responseCode, int errorCode, Exception exception);

    void onFailure(SemRequest request, int responseCode, int errorCode, Exception exception);
}
