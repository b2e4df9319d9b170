/*
 * Outcome of one send attempt. HttpRequestSender leaves responseCode at -1 when no status was read
 * and errorCode at -1 on success; content stays empty unless a 200 body was read.
 */
package com.evrovan.speech.sem;

public class SemResponse {
    public final boolean succeeded;
    public final String content;
    public final int responseCode;
    public final int errorCode;
    public final Exception exception;

    public SemResponse(Boolean succeeded, String content, int responseCode, int errorCode, Exception exception) {
        this.succeeded = succeeded;
        this.content = content;
        this.responseCode = responseCode;
        this.errorCode = errorCode;
        this.exception = exception;
    }

}
