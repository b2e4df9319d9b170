/*
 * Repeats a RequestSender's attempts until the ResultCallback accepts a success or the failure
 * limit is reached. Each failed attempt raises a counter, and the loop ends with onFailure once
 * the counter reaches maxRetryCount or onReportError returns true. A success goes to onSuccess,
 * and a false return sends the same request again.
 */
package com.evrovan.speech.sem;

import com.evrovan.speech.utils.LogUtil;

public class RetryingRunner implements RequestRunner {

    private final RequestSender sender;
    /**
     * Counts failed attempts, not retries: with 1, the first failure ends the loop and no retry is
     * made.
     */
    private final int maxRetryCount;

    public RetryingRunner(RequestSender sender, int maxRetryCount) {
        this.sender = sender;
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public void execute(SemRequest request, ResultCallback callback) {
        int executeCount = 0;
        while (true) {
            SemResponse response = sender.send(request);
            String semContent=response.content;
            int responseCode =response.responseCode;
            int errorCode = response.errorCode;
            Exception exception = response.exception;
            boolean succeeded = response.succeeded;
            LogUtil.log(String.format(
                    "responseCode:%d,errorCode:%d,semContent:%s, succeed:%b, exception:%s",
                    responseCode, errorCode, semContent,succeeded,exception
            ));
            if (!succeeded) {
                executeCount++;
                // Building this message also calls onReportError when executeCount is below
                // maxRetryCount, so that callback can run here and again in the check below.
                LogUtil.log("sem request failed, retryCount:" + executeCount
                                + ",mMaxRetryCount:" + maxRetryCount + ", in?:"
                                + !(executeCount < maxRetryCount && !callback
                        .onReportError(request, executeCount, responseCode, errorCode, exception))
                );

                // Short-circuit order matters, since onReportError is consulted only while under
                // the limit. With maxRetryCount 2, the first failure gives count 1, onReportError
                // returns false and the loop repeats; the second failure gives count 2 and goes
                // straight to onFailure.
                if (executeCount >= maxRetryCount || callback
                        .onReportError(request, executeCount, responseCode, errorCode, exception)) {
                    callback.onFailure(request, responseCode, errorCode, exception);
                    return;
                }
                continue;
            }
            if (!callback.onSuccess(request, responseCode, semContent)) {
                // A rejected success counts toward the same total, but the limit is checked only
                // after a later failure.
                executeCount ++;
                continue;
            }
            return;
        }
    }

}
